/*
 * Describes an auction of one item: its owner, whether it is a BID or BUY auction, its price and
 * currency, its deadline, an OPEN or CLOSED state that can be changed, and its bids and payouts.
 * getTranslationClass returns this interface, so every implementation shares the translator
 * registered for ItemAuction.
 */
package net.renvetor.cities.item.auction;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface ItemAuction extends PacketObjectTranslator.Translatable {

    int getId();

    Date getTime();

    ActorReference getOwner();

    Type getType();
    Item getItem();
    int getPrice();
    String getPriceCurrency();

    Date getDeadline();

    State getState();

    void setState(State state);

    List<ItemAuctionBid> getBids();

    /**
     * Returns the bid with the largest amount; a bid without amount ranks lowest. Empty when there
     * are no bids.
     */
    default Optional<ItemAuctionBid> getHighestBid() {
        return getBids().stream()
                .max(Comparator.comparing(ItemAuctionBid::getAmount, Comparator.nullsFirst(Comparator.naturalOrder())));
    }

    List<ItemAuctionPayout> getPayouts();

    enum Type {
        BID,
        BUY
    }

    enum State {
        OPEN,
        CLOSED
    }

    default Class<?> getTranslationClass() {
        return ItemAuction.class;
    }
}

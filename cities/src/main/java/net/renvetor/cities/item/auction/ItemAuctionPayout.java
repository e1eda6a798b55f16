/*
 * A payout owed from an auction to one receiver, either money, with an optional money stake, or
 * the item. A payout counts as collected once it holds a Collection, a record of a transaction id
 * and a date, which is set through collect.
 */
package net.renvetor.cities.item.auction;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

import org.jetbrains.annotations.Nullable;

public interface ItemAuctionPayout extends PacketObjectTranslator.Translatable {

    ActorReference getReceiver();

    Stake getStake();

    @Nullable
    Integer getMoneyStake();

    @Nullable
    Collection getCollection();

    default boolean isCollected() {
        return getCollection() != null;
    }

    void collect(Collection collection);

    default Class<?> getTranslationClass() {
        return ItemAuctionPayout.class;
    }

    enum Stake {

        MONEY,
        ITEM
    }

    record Collection(Integer transactionId, Date date) {
    }
}

/*
 * One bid on an auction: the bidder, the time, a possibly null amount and a bank transaction id.
 * It travels under the ItemAuctionBid translation class.
 */
package net.renvetor.cities.item.auction;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface ItemAuctionBid extends PacketObjectTranslator.Translatable {

    ActorReference getBidder();

    Date getTime();

    Integer getAmount();

    int getBankTransactionId();

    default Class<?> getTranslationClass() {
        return ItemAuctionBid.class;
    }
}

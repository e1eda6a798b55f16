/*
 * Immutable bid built through ItemAuctionFactory.createBid. The constructor stores its four
 * arguments, and the getters return them unchanged.
 */
package net.renvetor.cities.item.auction;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;

public class ItemAuctionBidImpl implements ItemAuctionBid {

    private final ActorReference bidder;
    private final Date time;
    private final Integer amount;
    private final int bankTransactionId;

    @AssistedInject
    public ItemAuctionBidImpl(@Assisted ActorReference bidder,
                              @Assisted Date time,
                              @Assisted("amount") @Nullable Integer amount,
                              @Assisted("bankTransactionId") int bankTransactionId) {
        this.bidder = bidder;
        this.time = time;
        this.amount = amount;
        this.bankTransactionId = bankTransactionId;
    }

    @Override
    public ActorReference getBidder() {
        return bidder;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public Integer getAmount() {
        return amount;
    }

    @Override
    public int getBankTransactionId() {
        return bankTransactionId;
    }
}

/*
 * Payout whose receiver, stake and money stake are fixed at construction. Only the collection
 * changes afterwards, through collect.
 */
package net.renvetor.cities.item.auction;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;

public class ItemAuctionPayoutImpl implements ItemAuctionPayout {

    private final ActorReference receiver;
    private final ItemAuctionPayout.Stake stake;
    private final Integer moneyStake;
    /**
     * Null means uncollected. The constructor can also start the payout as already collected.
     */
    private ItemAuctionPayout.Collection collection;

    @AssistedInject
    public ItemAuctionPayoutImpl(@Assisted ActorReference receiver,
                                 @Assisted ItemAuctionPayout.Stake stake,
                                 @Assisted @Nullable Integer moneyStake,
                                 @Assisted @Nullable ItemAuctionPayout.Collection collection) {
        this.receiver = receiver;
        this.stake = stake;
        this.moneyStake = moneyStake;
        this.collection = collection;
    }

    @Override
    public ActorReference getReceiver() {
        return receiver;
    }

    @Override
    public ItemAuctionPayout.Stake getStake() {
        return stake;
    }

    @Override
    public @org.jetbrains.annotations.Nullable Integer getMoneyStake() {
        return moneyStake;
    }

    @Override
    public ItemAuctionPayout.Collection getCollection() {
        return collection;
    }

    @Override
    public void collect(ItemAuctionPayout.Collection collection) {
        // Overwrites any earlier collection without checking it. Passing null makes isCollected
        // false again.
        this.collection = collection;
    }
}

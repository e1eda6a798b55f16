/*
 * Guice assisted-inject factory for the auction model, with one method each for an auction, a bid
 * and a payout. Assisted parameters that share a type carry distinct names: id and price for the
 * two ints, time and deadline for the two dates, bids and payouts for the two lists. These names
 * must match the implementing constructors exactly.
 */
package net.renvetor.cities.item.auction;

import com.google.inject.assistedinject.Assisted;

import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;

@SuppressWarnings("checkstyle:Indentation")
public interface ItemAuctionFactory {

    ItemAuction createAuction(@Assisted("id") int id,
                              @Assisted("time") Date time,
                              @Assisted ActorReference owner,
                              @Assisted ItemAuction.Type type,
                              @Assisted Item item,
                              @Assisted("price") int price,
                              @Assisted String priceCurrency,
                              @Assisted("deadline") Date deadline,
                              @Assisted("bids") List<ItemAuctionBid> bids,
                              @Assisted("payouts") List<ItemAuctionPayout> payouts,
                              @Assisted ItemAuction.State state);

    ItemAuctionBid createBid(@Assisted ActorReference bidder,
                             @Assisted Date time,
                             @Assisted("amount") @Nullable Integer amount,
                             @Assisted("bankTransactionId") int bankTransactionId);

    /**
     * Only one Integer appears here, so moneyStake needs no name. The collection may be null for a
     * payout that is not yet collected.
     */
    ItemAuctionPayout createPayout(@Assisted ActorReference receiver,
                                   @Assisted ItemAuctionPayout.Stake stake,
                                   @Assisted @Nullable Integer moneyStake,
                                   @Assisted @Nullable ItemAuctionPayout.Collection collection);
}

/*
 * Declares the persistence operations behind item auctions: loading one auction or a set by actor
 * and query type, creating auctions and bids, recording closes and payouts, marking payouts
 * collected and deleting auctions. Most operations return futures, but persistClose and
 * insertPayout return nothing, so callers get no completion signal from them.
 */
package net.renvetor.cities.cloud.item.auction;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.ItemAuctionService;

public interface ItemAuctionDatabase {

    /**
     * The payout listener falls back to this when the auction service does not hold the auction.
     */
    CompletableFuture<ItemAuction> loadAuction(int auctionId);

    CompletableFuture<Set<ItemAuction>> loadAuctions(ActorReference target, ItemAuctionService.QueryType queryType);

    CompletableFuture<ItemAuction> createAuction(ActorReference owner, ItemAuction.Type type, Item item, int price, String priceCurrency,
        Date deadline);

    /**
     * The caller passes the id of the bank transaction that paid the bid alongside its amount.
     */
    CompletableFuture<ItemAuctionBid> createBid(ActorReference bidder, ItemAuction auction, Integer amount, int bankTransactionId);

    void persistClose(ItemAuction auction);

    void insertPayout(ItemAuction auction, ItemAuctionPayout payout);

    CompletableFuture<Void> collectPayout(ItemAuction auction, ItemAuctionPayout payout);

    CompletableFuture<Boolean> deleteAuction(int auctionId);
}

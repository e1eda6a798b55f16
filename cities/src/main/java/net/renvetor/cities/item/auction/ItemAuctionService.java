/*
 * Asynchronous service for item auctions. It creates auctions and bids, cancels and deletes
 * auctions, collects payouts, and loads the auctions for an actor by query type. getAuctions gives
 * the set currently held, which findAuction searches.
 */
package net.renvetor.cities.item.auction;

import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;

public interface ItemAuctionService {

    Set<ItemAuction> getAuctions();

    /**
     * Scans getAuctions in order and returns the first auction with the given id, or empty when no
     * auction has it.
     */
    default Optional<ItemAuction> findAuction(int id) {
        return getAuctions().stream()
                .filter(auction -> auction.getId() == id)
                .findFirst();
    }

    CompletableFuture<ItemAuction> createAuction(ActorReference owner,
                                                 ItemAuction.Type type,
                                                 Item item,
                                                 int price,
                                                 String priceCurrency,
                                                 Date deadline);

    CompletableFuture<ItemAuctionBid> createBid(ActorReference bidder,
                                                ItemAuction auction,
                                                Integer amount);

    CompletableFuture<Void> cancelAuction(ItemAuction auction);

    CompletableFuture<Boolean> collectPayout(ItemAuction auction, ItemAuctionPayout payout);

    CompletableFuture<Set<ItemAuction>> loadAuctions(ActorReference target, QueryType queryType);

    CompletableFuture<Boolean> deleteAuction(int id);

    enum QueryType {

        ALL_ACTIVE,
        OWN_ACTIVE,
        OWN_BID_CREATED
    }

    /**
     * As an interface field it is implicitly public static final and is created once, when the
     * interface is initialized. It is a console actor reference labelled for item auctions.
     */
    ActorReference CONSOLE = ActorReference.createConsole("Item Auctions");
}

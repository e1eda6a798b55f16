/*
 * Keeps an in-memory set of active auctions, filled from the database at construction, and keeps
 * it in step with database writes and packets broadcast to the other servers. Bids are chained
 * through bidTurn so that each runs only after the previous one has finished. Each bid writes a
 * transaction, then a bid row, then refunds the bid it replaced, and a BUY auction closes as soon
 * as its bid is stored. A task runs once per second and closes auctions whose deadline has passed.
 * Cancel, buy and deadline closes all add payouts and end in finishCloseAuction, which marks the
 * auction closed, persists the close and broadcasts it. auctionsLock guards the set, bidTurn and
 * the bid lists when bids are added.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.future.Futures;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionFactory;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.notifications.ItemAuctionNotificationType;
import net.renvetor.cities.item.auction.protocol.ItemAuctionPacketFactory;
import net.renvetor.cities.transaction.Transaction;
import net.renvetor.cities.transaction.TransactionFactory;
import net.renvetor.meybee.api.future.ReportingRunnable;

public class ServerItemAuctionService implements ItemAuctionService {

    /**
     * Active auctions: those loaded at startup plus those created since. Entries leave when an
     * auction is bought, cancelled, deleted or passes its deadline. The set is read and changed
     * only while auctionsLock is held.
     */
    private final Set<ItemAuction> auctions;
    private final Lock auctionsLock = new ReentrantLock();
    /**
     * Completes when the latest bid has finished, guarded by auctionsLock.
     */
    private CompletableFuture<Void> bidTurn = CompletableFuture.completedFuture(null);

    private final ItemAuctionFactory factory;
    private final ItemAuctionDatabase database;
    private final CloudServerService serverService;
    private final ItemAuctionPacketFactory packetFactory;
    private final TransactionFactory transactionFactory;

    @Inject
    public ServerItemAuctionService(ItemAuctionFactory factory,
                                    ItemAuctionDatabase database,
                                    CloudServerService serverService,
                                    ItemAuctionPacketFactory packetFactory,
                                    TransactionFactory transactionFactory) {
        this.factory = factory;
        this.packetFactory = packetFactory;
        this.transactionFactory = transactionFactory;
        this.auctions = new HashSet<>();
        this.database = database;
        this.serverService = serverService;
        Cities.getLogger().info("Loading item auctions");
        try {
            // Construction blocks for up to 10 seconds here. On a timeout or failure the warning
            // is logged and the service starts with an empty set, but the deadline task below is
            // still scheduled.
            this.auctions.addAll(database.loadAuctions(null, QueryType.ALL_ACTIVE).get(10, TimeUnit.SECONDS));
            Cities.getLogger().info("Loaded " + this.auctions.size() + " active item auctions");
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Cities.getLogger().log(Level.WARNING, "Error loading active item auctions", e);
        }

        // The deadline check first runs after one second and then every second on the shared
        // scheduled executor.
        Futures.scheduledExecutor().scheduleAtFixedRate(
                new ReportingRunnable("ItemAuctions", this::testForDeadline),
                1, 1, TimeUnit.SECONDS);
    }

    @Override
    public Set<ItemAuction> getAuctions() {
        // The returned set is a read-only copy taken under the lock, so callers can iterate it while
        // auctions are added or removed.
        try {
            this.auctionsLock.lock();
            return Collections.unmodifiableSet(new HashSet<>(this.auctions));
        } finally {
            this.auctionsLock.unlock();
        }
    }

    @Override
    public CompletableFuture<ItemAuction> createAuction(ActorReference owner, ItemAuction.Type type, Item item, int price, String priceCurrency, Date deadline) {
        // The auction is added to the set and broadcast only after the database future completes.
        // If that future fails, the failure reaches the caller and nothing is added or broadcast.
        return database.createAuction(owner, type, item, price, priceCurrency, deadline)
                .thenApply(auction -> {
                    try {
                        this.auctionsLock.lock();
                        this.auctions.add(auction);
                    } finally {
                        this.auctionsLock.unlock();
                    }
                    this.serverService.broadcastPacket(this.packetFactory.createItemAuctionCreated(auction));
                    return auction;
                });
    }

    @Override
    public CompletableFuture<ItemAuctionBid> createBid(ActorReference bidder, ItemAuction auction, Integer amount) {
        // Bids run one after another, so each one is checked against the state and bids that the
        // one before left.
        CompletableFuture<Void> turn = new CompletableFuture<>();
        // The new turn replaces bidTurn before the previous one is awaited. So if bids A, B and C
        // arrive in that order, B waits for A's turn and C waits for B's.
        CompletableFuture<Void> previousTurn;
        try {
            this.auctionsLock.lock();
            previousTurn = this.bidTurn;
            this.bidTurn = turn;
        } finally {
            this.auctionsLock.unlock();
        }
        // Each turn is completed with null in whenComplete, whatever the outcome. A rejected or
        // failed bid therefore still releases the next bid in line.
        return previousTurn.thenCompose(unused -> {
            // The state is checked inside the turn, so a BUY auction closed by an earlier queued
            // bid rejects every bid queued behind it.
            if (auction.getState() == ItemAuction.State.CLOSED) {
                return CompletableFuture.failedFuture(
                        new IllegalStateException("Auction is already closed and bid was tried to create: " + bidder +
                                " on " + auction.getId()));
            }

            // The holder is needed because the lambdas below capture it, and a plain local
            // assigned in two branches could not be captured.
            AtomicInteger amountRef = new AtomicInteger();

            // only bid auctions take a custom amount, everything else pays the fixed price
            if (amount == null || auction.getType() != ItemAuction.Type.BID) {
                amountRef.set(auction.getPrice());
            }
            else {
                // A bid must be positive, at least the price, and strictly above the current
                // highest bid; a highest bid with a null amount blocks nothing. For example, with
                // price 100 and a highest bid of 150, a bid of 150 is rejected and 151 is
                // accepted; with no bids, 100 is accepted.
                if (amount <= 0 || amount < auction.getPrice() ||
                        auction.getHighestBid().map(highestBid -> highestBid.getAmount() != null && amount <= highestBid.getAmount()).orElse(false)) {
                    return CompletableFuture.failedFuture(
                            new IllegalArgumentException("Bid amount " + amount + " is too low for auction " +
                                    auction.getId() + " by " + bidder));
                }
                amountRef.set(amount);
            }

            // A BUY pays the owner directly. A BID is held by the auction house (CONSOLE), which gives
            // it back when outbid or pays the owner at the deadline. The bid row stores this
            // transaction's id, so the transaction is written first.
            Transaction transaction = this.transactionFactory
                    .create("Item Auction Bid", bidder, auction.getPriceCurrency(),
                            auction.getType() == ItemAuction.Type.BUY ? auction.getOwner() : CONSOLE,
                            auction.getPriceCurrency(), amountRef.get());
            // If writing the transaction fails, the chain stops before any bid row is written and
            // the caller's future fails.
            return transaction.writeToDatabase()
                    .thenCompose(transactionWithId -> database
                            .createBid(bidder, auction, amountRef.get(), transactionWithId.getId())
                            .thenApply(bid -> {
                                // Once the new bid is paid and stored, the most recent bid counts
                                // as outbid, and its amount goes back to its bidder as a MONEY
                                // payout. This applies to every auction type that already has bids.
                                if (!auction.getBids().isEmpty()) {
                                    // The new bid has not been added yet, so the last entry is the
                                    // bid being replaced. Its refund is stored, attached and
                                    // collected, and the collection's future is not awaited before
                                    // the bid is returned.
                                    ItemAuctionBid lastBid = auction.getBids().get(auction.getBids().size() - 1);
                                    Cities.getLogger()
                                            .info("Giving back item auction bid amount, because they got outbidded: " + lastBid + " @ " +
                                                    auction.getId());
                                    ItemAuctionPayout payout = factory.createPayout(lastBid.getBidder(), ItemAuctionPayout.Stake.MONEY,
                                            lastBid.getAmount(), null);
                                    database.insertPayout(auction, payout);
                                    auction.getPayouts().add(payout);
                                    collectPayout(auction, payout);
                                }
                                try {
                                    this.auctionsLock.lock();
                                    // The bid is appended under the lock only after the refund
                                    // step, which keeps the list's last entry equal to the newest
                                    // stored bid.
                                    auction.getBids().add(bid);
                                } finally {
                                    this.auctionsLock.unlock();
                                }
                                this.serverService.broadcastPacket(this.packetFactory.createItemAuctionBidCreated(auction.getId(), bid));
                                return bid;
                            }))
                    .thenApply(bid -> {
                        // After a BUY auction's bid, the auction is closed and removed from the
                        // set. Any later bid then fails the CLOSED check.
                        if (auction.getType() == ItemAuction.Type.BUY) {
                            closeAuctionFromBuy(auction, bid);
                        }
                        return bid;
                    });
        }).whenComplete((bid, throwable) -> turn.complete(null));
    }

    @Override
    public CompletableFuture<Void> cancelAuction(ItemAuction auction) {
        // Runs on the async executor. The owner gets the item back, the last bidder the bid the
        // auction house holds, and the close is broadcast without a notification type.
        return CompletableFuture.supplyAsync(() -> {
            // The owner's ITEM payout is always created. A MONEY refund is created only when the
            // auction has at least one bid.
            ItemAuctionPayout payout = this.factory
                    .createPayout(auction.getOwner(), ItemAuctionPayout.Stake.ITEM, null, null);
            auction.getPayouts().add(payout);
            ItemAuctionPayout refund = null;
            if (!auction.getBids().isEmpty()) {
                ItemAuctionBid lastBid = auction.getBids().get(auction.getBids().size() - 1);
                refund = this.factory.createPayout(lastBid.getBidder(), ItemAuctionPayout.Stake.MONEY, lastBid.getAmount(), null);
                auction.getPayouts().add(refund);
            }

            // The close is persisted and broadcast before the payouts are collected. The
            // collections run without the returned future waiting on them.
            finishCloseAuction(auction, ItemAuctionNotificationType.NONE);
            try {
                this.auctionsLock.lock();
                // Leaving the cache keeps the deadline check from closing it a second time.
                this.auctions.remove(auction);
            } finally {
                this.auctionsLock.unlock();
            }

            collectPayout(auction, payout);
            if (refund != null) {
                collectPayout(auction, refund);
            }
            return null;
        }, Futures.asyncExecutor());
    }

    /**
     * MONEY payouts pay the receiver through a transaction from CONSOLE and are marked collected
     * with that transaction's id. ITEM payouts are marked collected with no transaction id. An
     * unknown stake throws from the call itself instead of failing the returned future.
     */
    @Override
    public CompletableFuture<Boolean> collectPayout(ItemAuction auction, ItemAuctionPayout payout) {
        switch (payout.getStake()) {
            case MONEY -> {
                int amount;
                if (payout.getMoneyStake() == null) {
                    // For example, a payout with a null stake on an auction priced 100 pays out
                    // 100.
                    amount = auction.getPrice();
                    Cities.getLogger().warning(
                            "Item auction payout is being collected but no money stake was set, using auction price. Id: " +
                                    auction.getId());
                } else {
                    amount = payout.getMoneyStake();
                }

                Transaction transaction = this.transactionFactory
                        .create(CONSOLE, auction.getPriceCurrency(), payout.getReceiver(), auction.getPriceCurrency(),
                                amount);
                return transaction.writeToDatabase()
                        .thenCompose(transactionWithId -> {
                            // The payout is marked collected only after the transaction has been
                            // written and has its id. If the write fails, the payout stays
                            // uncollected.
                            payout.collect(new ItemAuctionPayout.Collection(transactionWithId.getId(), new Date()));
                            return this.database.collectPayout(auction, payout);
                        })
                        .thenApply(unused -> true);
            }
            case ITEM -> {
                payout.collect(new ItemAuctionPayout.Collection(null, new Date()));
                return this.database.collectPayout(auction, payout)
                        .thenApply(unused -> true);
            }
            default -> {
                throw new IllegalArgumentException(
                        "Unknown payout stake: " + payout.getStake() + " for auction: " + auction.getId() +
                                " and receiver: " + payout.getReceiver());
            }
        }
    }

    @Override
    public CompletableFuture<Set<ItemAuction>> loadAuctions(ActorReference target, QueryType queryType) {
        // active auctions are served from the cache
        if (queryType == QueryType.ALL_ACTIVE) {
            return CompletableFuture.completedFuture(getAuctions());
        }
        // Every other query type goes to the database with the given target.
        return this.database.loadAuctions(target, queryType);
    }

    @Override
    public CompletableFuture<Boolean> deleteAuction(int id) {
        Cities.getLogger().info("Deleting item auction: " + id);
        // The auction is removed from the set and the delete is broadcast only when the database
        // reports a deletion. Removal is by id because the caller passes no auction object.
        return this.database.deleteAuction(id)
                .thenApply(deleted -> {
                    if (deleted) {
                        try {
                            this.auctionsLock.lock();
                            this.auctions.removeIf(auction -> auction.getId() == id);
                        } finally {
                            this.auctionsLock.unlock();
                        }
                        this.serverService.broadcastPacket(this.packetFactory.createItemAuctionDelete(id));
                        Cities.getLogger().info("Deleted item auction: " + id);
                    } else {
                        Cities.getLogger().info("Didn't delete item auction: " + id);
                    }
                    return deleted;
                });
    }

    /**
     * The buyer gets an ITEM payout. The owner's MONEY payout is created already collected with no
     * transaction id, because the BUY bid's transaction paid the owner directly. This runs from
     * createBid after the bid is stored and broadcast.
     */
    public void closeAuctionFromBuy(ItemAuction auction, ItemAuctionBid buyBid) {
        auction.getPayouts().add(this.factory
                .createPayout(buyBid.getBidder(), ItemAuctionPayout.Stake.ITEM, null, null));
        auction.getPayouts().add(this.factory
                .createPayout(auction.getOwner(), ItemAuctionPayout.Stake.MONEY, auction.getPrice(),
                        new ItemAuctionPayout.Collection(null, new Date())));

        finishCloseAuction(auction, ItemAuctionNotificationType.CLOSE_BUY);

        try {
            this.auctionsLock.lock();
            this.auctions.remove(auction);
        } finally {
            this.auctionsLock.unlock();
        }
    }

    /**
     * If there is a highest bid, its amount goes to the owner and the item to that bidder;
     * otherwise the owner gets the item back. No payout is collected and the set is not changed
     * here, because testForDeadline removes the auction when this returns.
     */
    public void closeAuctionFromDeadline(ItemAuction auction) {
        auction.getHighestBid().ifPresentOrElse(
                highestBid -> {
                    auction.getPayouts()
                            .add(this.factory.createPayout(auction.getOwner(), ItemAuctionPayout.Stake.MONEY, highestBid.getAmount(), null));
                    auction.getPayouts().add(
                            this.factory.createPayout(highestBid.getBidder(), ItemAuctionPayout.Stake.ITEM, null, null));

                    finishCloseAuction(auction, ItemAuctionNotificationType.CLOSE_DEADLINE_WITH_BIDDER);
                },
                () -> {
                    auction.getPayouts()
                            .add(this.factory.createPayout(auction.getOwner(), ItemAuctionPayout.Stake.ITEM, null, null));

                    finishCloseAuction(auction, ItemAuctionNotificationType.CLOSE_DEADLINE);
                });
    }

    private void finishCloseAuction(ItemAuction auction, ItemAuctionNotificationType notificationType) {
        // The state is set first so that any bid whose turn comes next sees CLOSED. The persist
        // call's result is not awaited before the broadcast.
        auction.setState(ItemAuction.State.CLOSED);

        this.database.persistClose(auction);

        this.serverService.broadcastPacket(this.packetFactory.createItemAuctionClose(
                auction.getId(), auction.getPayouts(), notificationType));
    }

    /**
     * The lock is held across the whole pass, so closing and removal happen together with respect
     * to other users of the set. An auction whose deadline is even slightly before the current
     * time is closed on this pass.
     */
    public void testForDeadline() {
        Date currentDate = new Date();
        try {
            this.auctionsLock.lock();
            this.auctions.removeIf(auction -> {
                if (auction.getDeadline().before(currentDate)) {
                    Cities.getLogger().info("Closing item auction because deadline has passed: " + auction.getId());
                    closeAuctionFromDeadline(auction);
                    return true;
                }
                return false;
            });
        } finally {
            this.auctionsLock.unlock();
        }
    }
}

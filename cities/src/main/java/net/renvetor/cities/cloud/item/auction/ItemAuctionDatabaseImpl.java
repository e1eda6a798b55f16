/*
 * Stores item auctions and their bids and payouts in SQL tables through JDBC, and turns rows back
 * into auction objects. Every loading path runs one auction query, then hands its result set to
 * fetchAuctions, which builds each auction with readBasicAuction and fills its bids and payouts
 * with finishAuctionLoad using two per-auction queries on the same connection. Enum values (actor
 * type, auction type, state, stake) are stored as ordinals and read back through values()[n], so
 * reordering those enums changes the meaning of existing rows. Most methods open their own
 * connection and return a CompletableFuture on the database executor; persistClose and
 * insertPayout run on the calling thread.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorType;
import net.renvetor.cities.exception.CitiesException;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionFactory;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.meybee.api.database.Database;

@Singleton
public class ItemAuctionDatabaseImpl implements ItemAuctionDatabase {

    /**
     * Named database that supplies both the connections and the executor that the async methods
     * run on.
     */
    @Inject
    @Named("citybuild")
    private Database database;

    /**
     * Builds the auction, bid and payout objects, both for rows read back and for rows just
     * inserted.
     */
    @Inject
    private ItemAuctionFactory factory;

    /**
     * Turns the bytes stored in the item column back into an Item; createAuction stores
     * item.getData() in that column.
     */
    @Inject
    private ItemFactory itemFactory;

    /**
     * Prepared once per connection and rebound with each auction id in finishAuctionLoad, so one
     * statement serves every auction in a load.
     */
    private PreparedStatement selectBids(Connection connection) throws SQLException {
        return connection.prepareStatement("SELECT * FROM item_auction_bids WHERE auction_id=?;");
    }

    private PreparedStatement selectPayouts(Connection connection) throws SQLException {
        return connection.prepareStatement("SELECT * FROM item_auction_payouts WHERE auction_id=?");
    }

    /**
     * Walks the auction rows and costs two extra queries per auction (bids, payouts). Results go
     * into a HashSet, so rows that give equal ItemAuction objects end up as one entry, and an
     * empty result set gives an empty set.
     */
    private Set<ItemAuction> fetchAuctions(ResultSet auctionsResult, PreparedStatement selectBids, PreparedStatement selectPayouts) throws SQLException {
        Set<ItemAuction> results = new HashSet<>();
        while (auctionsResult.next()) {
            // read basic data
            ItemAuction auction = readBasicAuction(auctionsResult);
            // finish loading
            finishAuctionLoad(auction, selectBids, selectPayouts);
            // result
            results.add(auction);
        }
        return results;
    }

    /**
     * Reads the current row only, without advancing the cursor. Columns are qualified with
     * item_auctions, so the query must select item_auctions columns, as the join queries do with
     * item_auctions.*. Bids and payouts start as empty lists for finishAuctionLoad to fill.
     */
    private ItemAuction readBasicAuction(ResultSet resultSet) throws SQLException {
        int id = resultSet.getInt("item_auctions.id");
        Date time = new Date(resultSet.getTimestamp("item_auctions.time").getTime());
        // owner_type holds an ActorType ordinal; a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        ActorReference ownerReference = new ActorReference(
                ActorType.values()[resultSet.getInt("item_auctions.owner_type")],
                resultSet.getString("item_auctions.owner_raw"));
        ItemAuction.Type type = ItemAuction.Type.values()[resultSet.getInt("item_auctions.type")];
        Blob itemBlob = resultSet.getBlob("item_auctions.item");
        // Blob positions start at 1, so this copies the whole blob into memory before it is freed.
        byte[] itemBytes = itemBlob.getBytes(1, (int) itemBlob.length());
        // The bytes are already copied, so the blob's resources can be released before the item is
        // built.
        itemBlob.free();
        Item item = itemFactory.create(itemBytes);
        int price = resultSet.getInt("item_auctions.price");
        String priceCurrency = resultSet.getString("item_auctions.price_currency");
        Date deadline = new Date(resultSet.getTimestamp("item_auctions.deadline").getTime());
        ItemAuction.State state = ItemAuction.State.values()[resultSet.getInt("item_auctions.state")];
        // build basic auction
        return factory.createAuction(
                id,
                time,
                ownerReference,
                type,
                item,
                price,
                priceCurrency,
                deadline,
                new ArrayList<>(),
                new ArrayList<>(),
                state);
    }

    /**
     * Binds the auction id to both shared statements and appends each row to the lists from
     * getBids() and getPayouts(). Those lists must accept add, as the ArrayLists passed in
     * readBasicAuction and createAuction do.
     */
    private void finishAuctionLoad(ItemAuction auction, PreparedStatement selectBids, PreparedStatement selectPayouts) throws SQLException {
        // bids
        selectBids.setInt(1, auction.getId());
        ResultSet bidsResultSet = selectBids.executeQuery();
        while (bidsResultSet.next()) {
            // read data
            ActorReference bidder = new ActorReference(
                    ActorType.values()[bidsResultSet.getInt("item_auction_bids.bidder_type")],
                    bidsResultSet.getString("item_auction_bids.bidder_raw"));
            Date bidTime = new Date(bidsResultSet.getTimestamp("item_auction_bids.time").getTime());
            // getInt returns 0 for SQL NULL, so wasNull is what tells a bid with no amount (null)
            // from a bid of 0.
            Integer amount = bidsResultSet.getInt("item_auction_bids.amount");
            if (bidsResultSet.wasNull()) amount = null;
            // Read as a primitive int, so a NULL transaction id would come back as 0.
            int bankTransactionId = bidsResultSet.getInt("item_auction_bids.bank_transaction_id");
            // create and add bid
            auction.getBids().add(
                    factory.createBid(
                            bidder,
                            bidTime,
                            amount,
                            bankTransactionId));
        }
        // payouts
        selectPayouts.setInt(1, auction.getId());
        ResultSet payoutsResultSet = selectPayouts.executeQuery();
        while (payoutsResultSet.next()) {
            // read data
            ActorReference receiver = new ActorReference(
                    ActorType.values()[payoutsResultSet.getInt("receiver_type")],
                    payoutsResultSet.getString("receiver_raw"));
            // stake holds an ItemAuctionPayout.Stake ordinal, matched by writeInsertPayout, which
            // writes getStake().ordinal().
            ItemAuctionPayout.Stake stake = ItemAuctionPayout.Stake.values()[payoutsResultSet.getInt("stake")];
            Integer moneyStake = payoutsResultSet.getInt("money_stake");
            if (payoutsResultSet.wasNull()) moneyStake = null;
            // A payout counts as collected when collection_date is set; an ITEM collection has no
            // collection_transaction_id.
            ItemAuctionPayout.Collection collection = null;
            // As with amounts, a NULL transaction id becomes null rather than 0, which marks a
            // collection that has no money transfer.
            Integer collectionTransactionId = payoutsResultSet.getInt("collection_transaction_id");
            if (payoutsResultSet.wasNull()) collectionTransactionId = null;
            Timestamp collectionDate = payoutsResultSet.getTimestamp("collection_date");
            if (collectionDate != null) {
                collection = new ItemAuctionPayout.Collection(collectionTransactionId, new Date(collectionDate.getTime()));
            }
            // create and add payout
            auction.getPayouts().add(
                    factory.createPayout(
                            receiver,
                            stake,
                            moneyStake,
                            collection));
        }
    }

    /**
     * Loads auctions that are OPEN and whose deadline is still after the current instant, so an
     * OPEN auction whose deadline has already passed is left out. An SQLException is wrapped in a
     * RuntimeException and completes the future exceptionally.
     */
    public CompletableFuture<Set<ItemAuction>> loadAllAuctions() {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement selectAuctions = connection.prepareStatement(
                         "SELECT * FROM item_auctions WHERE deadline>? AND state=?;");
                 PreparedStatement selectBids = selectBids(connection);
                 PreparedStatement selectPayouts = selectPayouts(connection)) {
                // read basic auction data
                selectAuctions.setTimestamp(1, Timestamp.from(Instant.now()));
                // State is matched by ordinal, the same encoding readBasicAuction decodes.
                selectAuctions.setInt(2, ItemAuction.State.OPEN.ordinal());
                ResultSet resultSet = selectAuctions.executeQuery();
                // fetch into auction objects
                return fetchAuctions(resultSet, selectBids, selectPayouts);
            } catch (SQLException e) {
                throw new RuntimeException("Error loading all auctions", e);
            }
        }, database.getExecutor());
    }

    /**
     * Unites two queries for the target. The first gives its OPEN auctions whatever their
     * deadline. The second gives auctions it owns on which it is also the receiver of a payout
     * with no collection_date. Both go into one HashSet, so an auction found by both appears once
     * if the two objects are equal.
     */
    private CompletableFuture<Set<ItemAuction>> loadOwnActive(ActorReference target) {
        return CompletableFuture.supplyAsync(() -> {
            Set<ItemAuction> auctions = new HashSet<>();
            try (Connection connection = database.getConnection();
                 PreparedStatement selectOwnActiveAuctions = connection.prepareStatement("SELECT * FROM item_auctions WHERE owner_type=? AND owner_raw=? AND state=?;");
                 PreparedStatement selectOwnPayoutAuctions = connection.prepareStatement("SELECT item_auctions.* FROM item_auction_payouts LEFT JOIN item_auctions ON id=auction_id WHERE receiver_type=? AND receiver_raw=? AND collection_date IS NULL AND owner_type=receiver_type AND owner_raw=receiver_raw;");
                 PreparedStatement selectBids = selectBids(connection);
                 PreparedStatement selectPayouts = selectPayouts(connection)) {
                // read own still active auctions
                selectOwnActiveAuctions.setInt(1, target.type().ordinal());
                selectOwnActiveAuctions.setString(2, target.rawIdentifier());
                selectOwnActiveAuctions.setInt(3, ItemAuction.State.OPEN.ordinal());
                ResultSet resultSet = selectOwnActiveAuctions.executeQuery();
                auctions.addAll(fetchAuctions(resultSet, selectBids, selectPayouts));
                Cities.getLogger().info("Auctions from ownActive: " + auctions);
                // fetch own auctions whose payouts have not yet been collected
                selectOwnPayoutAuctions.setInt(1, target.type().ordinal());
                selectOwnPayoutAuctions.setString(2, target.rawIdentifier());
                resultSet = selectOwnPayoutAuctions.executeQuery();
                auctions.addAll(fetchAuctions(resultSet, selectBids, selectPayouts));
                // return all
                return auctions;
            } catch (SQLException e) {
                throw new RuntimeException("Error loading own deadline crossed auctions for " + target, e);
            }
        }, database.getExecutor());
    }

    /**
     * Returns the intersection of two sets: BID auctions the target has bid on, and auctions where
     * the target is not the owner but holds an uncollected ITEM-stake payout. Example: bids on
     * auctions 5 and 7, with an uncollected ITEM payout only on 7, gives {7}.
     */
    private CompletableFuture<Set<ItemAuction>> loadOwnBidCreated(ActorReference target) {
        return CompletableFuture.supplyAsync(() -> {
            Set<ItemAuction> result = new HashSet<>();
            try (Connection connection = database.getConnection();
                 PreparedStatement selectBidAuctions = connection.prepareStatement("SELECT item_auctions.* FROM item_auction_bids JOIN item_auctions ON id=auction_id WHERE bidder_type=? AND bidder_raw=? AND type=?;");
                 PreparedStatement selectAuctions = connection.prepareStatement("SELECT item_auctions.* FROM item_auction_payouts LEFT JOIN item_auctions ON id=auction_id WHERE NOT (owner_type=receiver_type AND owner_raw=receiver_raw) AND receiver_type=? AND receiver_raw=? AND stake=? AND collection_date IS NULL;");
                 PreparedStatement selectBids = selectBids(connection);
                 PreparedStatement selectPayouts = selectPayouts(connection)) {
                // fetch all bid auctions for bidder
                selectBidAuctions.setInt(1, target.type().ordinal());
                selectBidAuctions.setString(2, target.rawIdentifier());
                selectBidAuctions.setInt(3, ItemAuction.Type.BID.ordinal());
                // The join yields one row per bid, so an auction the target bid on twice is read
                // twice and then collapses in the set.
                ResultSet resultSet = selectBidAuctions.executeQuery();
                Set<ItemAuction> bidAuctions = fetchAuctions(resultSet, selectBids, selectPayouts);
                Cities.getLogger().info("loadOwnBidCreated: first: " + bidAuctions.stream().map(ItemAuction::getId).toList());
                // fetch all auctions where payout not yet collected
                selectAuctions.setInt(1, target.type().ordinal());
                selectAuctions.setString(2, target.rawIdentifier());
                selectAuctions.setInt(3, ItemAuctionPayout.Stake.ITEM.ordinal());
                resultSet = selectAuctions.executeQuery();
                Set<ItemAuction> auctions = fetchAuctions(resultSet, selectBids, selectPayouts);
                // merge into result set
                for (ItemAuction bidAuction : bidAuctions) {
                    // Membership uses ItemAuction's equals and hashCode, since the two sets hold
                    // separately built objects.
                    if (auctions.contains(bidAuction)) result.add(bidAuction);
                }
                Cities.getLogger().info("loadOwnBidCreated: second: " + auctions.stream().map(ItemAuction::getId).toList());
                // return
                return result;
            } catch (SQLException e) {
                throw new RuntimeException("Error loading own payout auctions for " + target, e);
            }
        }, database.getExecutor());
    }

    /**
     * Completes with null when no row has the id. No executor is passed, so this one runs on the
     * common ForkJoinPool rather than database.getExecutor().
     */
    @Override
    public CompletableFuture<ItemAuction> loadAuction(int id) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement select = connection.prepareStatement("SELECT * FROM item_auctions WHERE id=?;");
                 PreparedStatement selectBids = selectBids(connection);
                 PreparedStatement selectPayouts = selectPayouts(connection)) {
                // select
                select.setInt(1, id);
                ResultSet resultSet = select.executeQuery();
                // read basic auction
                if (resultSet.next()) {
                    // read basics
                    ItemAuction itemAuction = readBasicAuction(resultSet);
                    finishAuctionLoad(itemAuction, selectBids, selectPayouts);
                    // return
                    return itemAuction;
                }
                return null;
            } catch (SQLException e) {
                throw new RuntimeException("Error loading auction: " + id, e);
            }
        });
    }

    /**
     * Dispatches on the query type; target is ignored for ALL_ACTIVE, and any other constant fails
     * at once with IllegalArgumentException instead of a failed future.
     */
    @Override
    public CompletableFuture<Set<ItemAuction>> loadAuctions(ActorReference target, ItemAuctionService.QueryType queryType) {
        return switch (queryType) {
            case ALL_ACTIVE -> loadAllAuctions();
            case OWN_ACTIVE -> loadOwnActive(target);
            case OWN_BID_CREATED -> loadOwnBidCreated(target);
            default -> throw new IllegalArgumentException("Unknown query type: " + queryType);
        };
    }

    /**
     * Inserts the auction row and reads back the generated id to build the object. State is not in
     * the INSERT, so the stored state is whatever the table default gives, while the returned
     * object is built as OPEN with empty bid and payout lists.
     */
    @Override
    public CompletableFuture<ItemAuction> createAuction(ActorReference owner,
                                                        ItemAuction.Type type,
                                                        Item item,
                                                        int price,
                                                        String priceCurrency,
                                                        Date deadline) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement insert = connection.prepareStatement(
                         "INSERT INTO item_auctions(time, owner_type, owner_raw, type, item, price, price_currency, deadline) VALUES (?, ?, ?, ?, ?, ?, ?, ?);",
                         Statement.RETURN_GENERATED_KEYS)) {
                // precompute time since it has to be shared
                Date time = new Date();
                // insert with generated keys
                insert.setTimestamp(1, new Timestamp(time.getTime()));
                insert.setInt(2, owner.type().ordinal());
                insert.setString(3, owner.rawIdentifier());
                insert.setInt(4, type.ordinal());
                // The item's bytes are streamed into the blob column that readBasicAuction reads
                // back through itemFactory.
                insert.setBinaryStream(5, new ByteArrayInputStream(item.getData()));
                insert.setInt(6, price);
                insert.setString(7, priceCurrency);
                insert.setTimestamp(8, new Timestamp(deadline.getTime()));
                insert.executeUpdate();
                ResultSet generatedKeys = insert.getGeneratedKeys();
                // CitiesException is thrown inside a Supplier, so it is unchecked. The
                // SQLException handler does not catch it, and it fails the future as is.
                if (!generatedKeys.next())
                    throw new CitiesException("Couldn't create auction since the database insert didn't return any keys");
                // Column 1 of the generated keys is the new auction's id.
                int id = generatedKeys.getInt(1);
                // create auction object
                return factory.createAuction(
                        id,
                        time,
                        owner,
                        type,
                        item,
                        price,
                        priceCurrency,
                        deadline,
                        new ArrayList<>(),
                        new ArrayList<>(),
                        ItemAuction.State.OPEN);
            } catch (SQLException e) {
                throw new RuntimeException("Error creating auction", e);
            }
        }, database.getExecutor());
    }

    /**
     * Writes the auction's current state, then batches one insert for every in-memory payout. It
     * runs and blocks on the caller's thread, and it inserts every payout in the list, so calling
     * it twice would insert them again.
     */
    @Override
    public void persistClose(ItemAuction auction) {
        try (Connection connection = database.getConnection();
             PreparedStatement updateState = connection.prepareStatement("UPDATE item_auctions SET state=? WHERE id=?;");
             PreparedStatement insertPayout = connection.prepareStatement("INSERT INTO item_auction_payouts (auction_id, stake, receiver_type, receiver_raw, money_stake, collection_transaction_id, collection_date) VALUES (?, ?, ?, ?, ?, ?, ?);")) {
            /* update state */
            updateState.setInt(1, auction.getState().ordinal());
            updateState.setInt(2, auction.getId());
            updateState.executeUpdate();
            // insert auction payouts (if exist)
            List<ItemAuctionPayout> payouts = auction.getPayouts();
            // Returning inside try-with-resources still closes both statements and the connection.
            if (payouts.isEmpty()) return;
            for (ItemAuctionPayout payout : payouts) {
                writeInsertPayout(insertPayout, auction.getId(), payout);
                insertPayout.addBatch();
            }
            insertPayout.executeBatch();
        } catch (SQLException e) {
            throw new RuntimeException("Error persisting auction close for: " + auction.getItem(), e);
        }
    }

    /**
     * Inserts one payout row on the calling thread, using the same binding as persistClose.
     */
    @Override
    public void insertPayout(ItemAuction auction, ItemAuctionPayout payout) {
        try (Connection connection = database.getConnection();
             PreparedStatement insertPayout = connection.prepareStatement("INSERT INTO item_auction_payouts (auction_id, stake, receiver_type, receiver_raw, money_stake, collection_transaction_id, collection_date) VALUES (?, ?, ?, ?, ?, ?, ?);")) {
            // write insert and execute
            writeInsertPayout(insertPayout, auction.getId(), payout);
            insertPayout.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException("Error writing payout for " + auction.getId() + ": " + payout, e);
        }
    }

    /**
     * Binds the seven parameters in the column order of the INSERT used by both persistClose and
     * insertPayout. A null money stake or a missing collection is written as SQL NULL, which
     * finishAuctionLoad reads back as null.
     */
    private void writeInsertPayout(PreparedStatement insertPayout, int auctionId, ItemAuctionPayout payout) throws SQLException {
        insertPayout.setInt(1, auctionId);
        insertPayout.setInt(2, payout.getStake().ordinal());
        insertPayout.setInt(3, payout.getReceiver().type().ordinal());
        insertPayout.setString(4, payout.getReceiver().rawIdentifier());
        if (payout.getMoneyStake() != null) {
            insertPayout.setInt(5, payout.getMoneyStake());
        } else insertPayout.setNull(5, Types.INTEGER);
        ItemAuctionPayout.Collection collection = payout.getCollection();
        if (collection != null) {
            // A collection with a null transaction id (an ITEM collection) is stored with a date
            // only.
            if (collection.transactionId() != null) insertPayout.setInt(6, collection.transactionId());
            else insertPayout.setNull(6, Types.INTEGER);
            // Converts through Instant so the collection date is stored to the millisecond.
            insertPayout.setTimestamp(7, Timestamp.from(collection.date().toInstant()));
        } else {
            insertPayout.setNull(6, Types.INTEGER);
            insertPayout.setNull(7, Types.TIMESTAMP);
        }
    }

    /**
     * The null-collection check throws on the caller's thread before any future exists. The update
     * matches on auction and receiver, not stake, so it marks every payout row that receiver has
     * on that auction.
     */
    @Override
    public CompletableFuture<Void> collectPayout(ItemAuction auction, ItemAuctionPayout payout) {
        if (payout.getCollection() == null) throw new IllegalStateException("Collection can't be null for " + auction.getId());
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement update = connection.prepareStatement("UPDATE item_auction_payouts SET collection_transaction_id=?, collection_date=? WHERE auction_id=? AND receiver_type=? AND receiver_raw=?;")) {
                // write arguments
                ItemAuctionPayout.Collection collection = payout.getCollection();
                if (collection.transactionId() != null) update.setInt(1, collection.transactionId());
                else update.setNull(1, Types.INTEGER);
                // The stored date is the moment of this update, not collection.date(), so the row
                // and the in-memory collection can differ slightly.
                update.setTimestamp(2, Timestamp.from(Instant.now()));
                update.setInt(3, auction.getId());
                update.setInt(4, payout.getReceiver().type().ordinal());
                update.setString(5, payout.getReceiver().rawIdentifier());
                // execute update
                update.executeUpdate();
                // return
                return null;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }, database.getExecutor());
    }

    /**
     * Completes with true only when exactly one row was removed; an unknown id gives false.
     */
    @Override
    public CompletableFuture<Boolean> deleteAuction(int id) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement delete = connection.prepareStatement("DELETE FROM item_auctions WHERE id=?;")) {
                delete.setInt(1, id);
                return delete.executeUpdate() == 1;
            } catch (SQLException e) {
                throw new RuntimeException("Error deleting item auction: " + id, e);
            }
        }, database.getExecutor());
    }

    /**
     * Inserts a bid row and returns a matching bid built from the same timestamp. The bid is not
     * added to auction.getBids() here; a null amount is stored as NULL.
     */
    @Override
    public CompletableFuture<ItemAuctionBid> createBid(ActorReference bidder, ItemAuction auction, Integer amount, int bankTransactionId) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement insert = connection.prepareStatement("INSERT INTO item_auction_bids(auction_id, bidder_type, bidder_raw, time, amount, bank_transaction_id) VALUES (?, ?, ?, ?, ?, ?);")) {
                // create time
                Date time = new Date();
                // fill arguments
                insert.setInt(1, auction.getId());
                insert.setInt(2, bidder.type().ordinal());
                insert.setString(3, bidder.rawIdentifier());
                insert.setTimestamp(4, new Timestamp(time.getTime()));
                if (amount == null) insert.setNull(5, Types.INTEGER);
                else insert.setInt(5, amount);
                insert.setInt(6, bankTransactionId);
                // execute
                insert.executeUpdate();
                // return bid
                return factory.createBid(
                        bidder,
                        time,
                        amount,
                        bankTransactionId);
            } catch (SQLException e) {
                throw new RuntimeException("Error creating bid for " + auction.getId() + " of " + bidder + " valued at " + amount, e);
            }
        }, database.getExecutor());
    }
}

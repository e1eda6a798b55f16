/*
 * Drives the item auction protocol from end to end as a Mall game server. Setup connects one
 * client, registers the auction packets and translators from the node's injector, and records the
 * created, bid, close and delete packets the node broadcasts back. Each test creates fresh
 * citizens with funded wallets, sends create, bid, cancel, delete, collect and load requests, and
 * checks the replies, broadcasts, wallet balances and database rows. Deadlines of about a second
 * let the node close auctions on its own while a test waits.
 */
package net.renvetor.cities.auction;

import static net.renvetor.example.TestNode.await;
import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.renvetor.cities.Cities;
import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionFactory;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.ItemAuctionService.QueryType;
import net.renvetor.cities.item.auction.notifications.ItemAuctionNotificationType;
import net.renvetor.cities.item.auction.protocol.ItemAuctionBidCreatePacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionBidCreatedPacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionBidPacketTranslator;
import net.renvetor.cities.item.auction.protocol.ItemAuctionCancelPacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionClosePacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionCollectPayoutPacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionCreatePacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionCreatedPacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionDeletePacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionPacketFactory;
import net.renvetor.cities.item.auction.protocol.ItemAuctionPacketTranslator;
import net.renvetor.cities.item.auction.protocol.ItemAuctionPayoutPacketTranslator;
import net.renvetor.cities.item.auction.protocol.ItemAuctionProtocolModule;
import net.renvetor.cities.item.auction.protocol.ItemAuctionsLoadRequestPacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionsLoadResponsePacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** Item auctions as a game server of the Cities group drives them, with money in the citizens' wallets. */
class ItemAuctionTest {

  /**
   * One currency name serves both the auction prices and the wallet balances.
   */
  private static final String MONEY = Cities.moneyCurrency();
  private static final long DAY = TimeUnit.DAYS.toMillis(1);
  /**
   * Arbitrary item bytes; the tests check that they come back unchanged.
   */
  private static final byte[] ITEM = {7, 1, 2, 3};

  /**
   * Shared by all tests and never cleared, so every lookup filters by auction id to skip packets
   * from other tests.
   */
  private static final List<Packet> broadcasts = new CopyOnWriteArrayList<>();
  private static PacketClient server;

  @BeforeAll
  static void connect() {
    final Injector node = CitiesGameServer.node();
    server = CitiesGameServer.connect("Mall-auction-" + UUID.randomUUID().toString().substring(0, 8));
    final PacketRegistry registry = server.getPacketRegistry();
    // The auction packets are not part of CitiesGameServer.connect's registration, so they are
    // added here, before the recorders that listen for them.
    new ItemAuctionProtocolModule.RegistryFiller().register(registry, node.getInstance(ItemAuctionPacketFactory.class));
    node.getInstance(ItemAuctionPacketTranslator.class).register(registry);
    node.getInstance(ItemAuctionBidPacketTranslator.class).register(registry);
    node.getInstance(ItemAuctionPayoutPacketTranslator.class).register(registry);
    CitiesGameServer.record(registry, ItemAuctionCreatedPacket.class, broadcasts);
    CitiesGameServer.record(registry, ItemAuctionBidCreatedPacket.class, broadcasts);
    CitiesGameServer.record(registry, ItemAuctionClosePacket.class, broadcasts);
    CitiesGameServer.record(registry, ItemAuctionDeletePacket.class, broadcasts);
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void createdAuctionIsBroadcastAndListedAsActive() {
    final ActorReference owner = citizen(0);
    final ItemAuction auction = create(owner, ItemAuction.Type.BID, 100, DAY);

    assertTrue(auction.getId() > 0);
    assertEquals(List.of(owner, ItemAuction.Type.BID, 100, MONEY, ItemAuction.State.OPEN),
        List.of(auction.getOwner(), auction.getType(), auction.getPrice(), auction.getPriceCurrency(),
            auction.getState()));
    assertArrayEquals(ITEM, auction.getItem().getData());
    CitiesGameServer.broadcast(broadcasts, ItemAuctionCreatedPacket.class,
        packet -> packet.getAuction().getId() == auction.getId());
    assertTrue(active(auction.getId()).isPresent());
    // The owner is fresh in this test, so its only active auction is the one just created.
    assertEquals(Set.of(auction.getId()), query(owner, QueryType.OWN_ACTIVE));
  }

  @Test
  void outbiddingGivesThePreviousBidBack() {
    final ActorReference owner = citizen(0);
    final ActorReference first = citizen(500);
    final ActorReference second = citizen(500);
    final ItemAuction auction = create(owner, ItemAuction.Type.BID, 100, DAY);

    // The bid of 150 is held right away: the wallet drops from 500 to 350.
    final ItemAuctionBid firstBid = bid(first, auction.getId(), 150);
    assertEquals(List.of(first, 150), List.of(firstBid.getBidder(), firstBid.getAmount()));
    assertEquals(350, balance(first));
    final ItemAuctionBid secondBid = bid(second, auction.getId(), 200);

    assertEquals(List.of(second, 200), List.of(secondBid.getBidder(), secondBid.getAmount()));
    assertTrue(secondBid.getBankTransactionId() > 0);
    CitiesGameServer.broadcast(broadcasts, ItemAuctionBidCreatedPacket.class,
        packet -> packet.getAuctionId() == auction.getId() && packet.getBid().getBidder().equals(second));
    // The refund arrives asynchronously, hence the wait. The first bidder is back to 500, and the
    // second keeps 500 - 200 = 300.
    await("the first bid is given back", () -> balance(first) == 500);
    assertEquals(300, balance(second));
    // The auction house holds the bid until the deadline.
    assertEquals(0, balance(owner));
    final ItemAuction listed = active(auction.getId()).orElseThrow();
    // Both bids stay on the auction in the order placed, and the outbid one shows up as a money
    // payout of 150 to the first bidder.
    assertEquals(List.of(150, 200), listed.getBids().stream().map(ItemAuctionBid::getAmount).toList());
    final ItemAuctionPayout refund = listed.getPayouts().get(0);
    assertEquals(List.of(first, ItemAuctionPayout.Stake.MONEY, 150),
        List.of(refund.getReceiver(), refund.getStake(), refund.getMoneyStake()));
  }

  @Test
  void buyingPaysThePriceToTheOwnerAndClosesTheAuction() throws SQLException {
    final ActorReference owner = citizen(0);
    final ActorReference buyer = citizen(1000);
    final ItemAuction auction = create(owner, ItemAuction.Type.BUY, 300, DAY);

    // A null amount on a BUY auction pays the price, so the bid comes back with 300.
    assertEquals(300, bid(buyer, auction.getId(), null).getAmount());

    // The buyer has 1000 - 300 = 700 left, and the owner is credited 300 at once, unlike the BID
    // auction above, where the owner still had 0.
    assertEquals(700, balance(buyer));
    assertEquals(300, balance(owner));
    final ItemAuctionClosePacket close = closed(auction.getId());
    assertEquals(ItemAuctionNotificationType.CLOSE_BUY, close.getNotificationType());
    assertPayout(close.getPayouts().get(0), buyer, ItemAuctionPayout.Stake.ITEM, null, false);
    // The owner's money payout is already marked collected, matching the credited balance; the
    // buyer's item payout is not.
    assertPayout(close.getPayouts().get(1), owner, ItemAuctionPayout.Stake.MONEY, 300, true);
    assertFalse(active(auction.getId()).isPresent());
    // The state column stores the enum's ordinal, so the expected value goes through ordinal().
    assertEquals(ItemAuction.State.CLOSED.ordinal(), state(auction.getId()));
  }

  @Test
  void twoBuyersAtOnceBuyTheItemOnce() {
    final ActorReference owner = citizen(0);
    final ActorReference first = citizen(1000);
    final ActorReference second = citizen(1000);
    final ItemAuction auction = create(owner, ItemAuction.Type.BUY, 300, DAY);

    // Both requests go out before either is awaited, so the node handles them at the same time.
    final CompletableFuture<?> firstBuy = bidRequest(first, auction.getId(), null);
    final CompletableFuture<?> secondBuy = bidRequest(second, auction.getId(), null);

    await("both buys are answered", () -> firstBuy.isDone() && secondBuy.isDone());
    // Exactly one buy fails: the buyers hold 2000 - 300 = 1700 between them and the owner was paid
    // 300 only once.
    assertEquals(1, Stream.of(firstBuy, secondBuy).filter(CompletableFuture::isCompletedExceptionally).count());
    assertEquals(List.of(1700, 300), List.of(balance(first) + balance(second), balance(owner)));
  }

  @Test
  void theHighestBidPassesOverABidWithoutAmount() {
    // Built locally with the injector's factory and no packets, to check that a bid with a null
    // amount never counts as the highest.
    final ItemAuctionFactory factory = CitiesGameServer.node().getInstance(ItemAuctionFactory.class);
    final ItemAuctionBid highest = factory.createBid(citizen(0), new Date(), 150, 1);
    final ItemAuction auction = factory.createAuction(1, new Date(), citizen(0), ItemAuction.Type.BID,
        CitiesGameServer.node().getInstance(ItemFactory.class).create(ITEM), 100, MONEY, new Date(),
        List.of(factory.createBid(citizen(0), new Date(), null, 2), highest), List.of(), ItemAuction.State.OPEN);

    assertEquals(Optional.of(highest), auction.getHighestBid());
  }

  @Test
  void bidsThatAreTooLowUnpaidOrForNoOpenAuctionAreRefused() {
    final ActorReference first = citizen(150);
    final ActorReference broke = citizen(0);
    final ItemAuction auction = create(citizen(0), ItemAuction.Type.BID, 100, DAY);
    // The first bidder spends all 150, which leaves 0.
    bid(first, auction.getId(), 150);

    // 150 only equals the standing bid, so it is too low; 200 is high enough but the bidder has no
    // money; -1 matches no auction.
    assertTrue(refusal(bidRequest(broke, auction.getId(), 150)).contains("too low"));
    assertTrue(refusal(bidRequest(broke, auction.getId(), 200)).contains("TransactionNotEnoughCurrencyException"));
    assertTrue(refusal(bidRequest(first, -1, 500)).contains("Auction not found"));
    // A refused bid outbids nobody: the first bid stands and is not given back.
    final ItemAuction listed = active(auction.getId()).orElseThrow();
    assertEquals(1, listed.getBids().size());
    assertTrue(listed.getPayouts().isEmpty());
    assertEquals(0, balance(first));
  }

  @Test
  void cancellingGivesTheItemBackAndEndsTheAuction() throws SQLException {
    final ActorReference owner = citizen(0);
    final ItemAuction auction = create(owner, ItemAuction.Type.BID, 100, DAY);

    // The cancel request answers true when it succeeds.
    assertTrue(join(server.sendPacket(new ItemAuctionCancelPacket(auction.getId()), Boolean.class)));

    final ItemAuctionClosePacket close = closed(auction.getId());
    // A cancelled auction closes with the NONE notification type and exactly one payout, the item
    // going back to the owner.
    assertEquals(ItemAuctionNotificationType.NONE, close.getNotificationType());
    assertEquals(1, close.getPayouts().size());
    assertEquals(List.of(owner, ItemAuctionPayout.Stake.ITEM),
        List.of(close.getPayouts().get(0).getReceiver(), close.getPayouts().get(0).getStake()));
    assertEquals(ItemAuction.State.CLOSED.ordinal(), state(auction.getId()));
    // This test never sends a collect request, yet the owner's item payout gets marked collected
    // in the database, so the count is polled.
    await("the owner's item is collected", () -> collectedPayouts(auction.getId()) == 1);
    assertFalse(active(auction.getId()).isPresent());
    assertTrue(refusal(bidRequest(citizen(500), auction.getId(), 150)).contains("Auction not found"));
  }

  @Test
  void cancellingGivesTheHeldBidBack() {
    final ActorReference bidder = citizen(500);
    final ItemAuction auction = create(citizen(0), ItemAuction.Type.BID, 100, DAY);
    bid(bidder, auction.getId(), 150);

    assertTrue(join(server.sendPacket(new ItemAuctionCancelPacket(auction.getId()), Boolean.class)));

    await("the held bid is given back", () -> balance(bidder) == 500);
  }

  @Test
  void deletingRemovesTheAuctionOnce() throws SQLException {
    final ItemAuction auction = create(citizen(0), ItemAuction.Type.BID, 100, DAY);

    assertTrue(join(server.sendPacket(new ItemAuctionDeletePacket(auction.getId()), Boolean.class)));

    CitiesGameServer.broadcast(broadcasts, ItemAuctionDeletePacket.class, packet -> packet.getId() == auction.getId());
    // Deleting removes the row itself, so state reports -1.
    assertEquals(-1, state(auction.getId()));
    assertFalse(active(auction.getId()).isPresent());
    // A second delete of the same auction answers false instead of failing.
    assertFalse(join(server.sendPacket(new ItemAuctionDeletePacket(auction.getId()), Boolean.class)));
  }

  @Test
  void auctionsCloseAtTheirDeadline() throws SQLException {
    final ActorReference owner = citizen(0);
    final ActorReference bidder = citizen(500);
    // Deadlines of 1.5 seconds, so the node closes both auctions while closed waits for their
    // broadcasts.
    final ItemAuction withBid = create(owner, ItemAuction.Type.BID, 100, 1_500);
    final ItemAuction withoutBid = create(owner, ItemAuction.Type.BID, 100, 1_500);
    bid(bidder, withBid.getId(), 120);

    final ItemAuctionClosePacket sold = closed(withBid.getId());
    assertEquals(ItemAuctionNotificationType.CLOSE_DEADLINE_WITH_BIDDER, sold.getNotificationType());
    // With a bid, the owner gets the 120 and the bidder the item, both uncollected; without a bid,
    // only the item goes back to the owner.
    assertPayout(sold.getPayouts().get(0), owner, ItemAuctionPayout.Stake.MONEY, 120, false);
    assertPayout(sold.getPayouts().get(1), bidder, ItemAuctionPayout.Stake.ITEM, null, false);
    final ItemAuctionClosePacket unsold = closed(withoutBid.getId());
    assertEquals(ItemAuctionNotificationType.CLOSE_DEADLINE, unsold.getNotificationType());
    assertEquals(1, unsold.getPayouts().size());
    assertPayout(unsold.getPayouts().get(0), owner, ItemAuctionPayout.Stake.ITEM, null, false);
    for (ItemAuction auction : List.of(withBid, withoutBid)) {
      assertEquals(ItemAuction.State.CLOSED.ordinal(), state(auction.getId()));
      assertFalse(active(auction.getId()).isPresent());
    }
  }

  @Test
  void payoutsAreListedUntilCollectedAndCollectedOnce() {
    final ActorReference owner = citizen(0);
    final ActorReference clan = ActorReference.createClan(UUID.randomUUID());
    final ActorReference bidder = citizen(500);
    final ItemAuction open = create(owner, ItemAuction.Type.BID, 100, DAY);
    final ItemAuction sold = create(owner, ItemAuction.Type.BID, 100, 1_200);
    final ItemAuction soldByClan = create(clan, ItemAuction.Type.BID, 100, 1_200);
    bid(bidder, sold.getId(), 150);
    // A bid of 100 equals the start price of 100 and is accepted, because no other bid stands.
    bid(bidder, soldByClan.getId(), 100);
    closed(sold.getId());
    closed(soldByClan.getId());

    // The closed sold auction is still listed for its owner while its payout is uncollected.
    assertEquals(Set.of(open.getId(), sold.getId()), query(owner, QueryType.OWN_ACTIVE));
    assertEquals(Set.of(sold.getId(), soldByClan.getId()), query(bidder, QueryType.OWN_BID_CREATED));

    assertTrue(collect(sold.getId(), owner));
    // Collecting credits the owner 0 + 150 = 150. The bidder paid 150 + 100 out of 500, and
    // collecting the item leaves 250.
    assertEquals(150, balance(owner));
    assertTrue(collect(soldByClan.getId(), bidder));
    assertEquals(250, balance(bidder));

    // Collections are stored asynchronously; once stored, the collected auctions drop out of the
    // two queries.
    await("the collections are stored", () -> query(owner, QueryType.OWN_ACTIVE).equals(Set.of(open.getId()))
        && !query(bidder, QueryType.OWN_BID_CREATED).contains(soldByClan.getId()));
    // Each payout can be collected only once: a second collect fails with payout not found, and
    // the owner stays at 150.
    assertTrue(refusal(server.sendPacket(new ItemAuctionCollectPayoutPacket(sold.getId(), owner), Boolean.class))
        .contains("payout not found"));
    assertTrue(refusal(server.sendPacket(new ItemAuctionCollectPayoutPacket(soldByClan.getId(), bidder),
        Boolean.class)).contains("payout not found"));
    assertEquals(150, balance(owner));
  }

  private static ActorReference citizen(int money) {
    final UUID uniqueId = UUID.randomUUID();
    if (money > 0) {
      // Money goes straight to the database publisher; with 0 nothing is published and the balance
      // reads 0.
      wallet(uniqueId).publish(PublisherType.DATABASE, Wallet.createUpdate(MONEY, money)).join();
    }
    return ActorReference.createCitizen(uniqueId);
  }

  private static int balance(ActorReference citizen) {
    final UserScope<Wallet> wallet = wallet(UUID.fromString(citizen.rawIdentifier()));
    // Invalidating first discards the cached wallet, so loadValue returns the balance as changed
    // by the node.
    wallet.invalidateValue();
    return join(wallet.loadValue()).getCurrency(MONEY).getValue();
  }

  private static UserScope<Wallet> wallet(UUID uniqueId) {
    return Meybee.getInstance().getProvider(UserRepository.class).getUser(uniqueId).getUserScope(User.WALLET_KEY);
  }

  /**
   * deadlineIn is in milliseconds from now; the auction in the reply carries the id the node
   * assigned.
   */
  private static ItemAuction create(ActorReference owner, ItemAuction.Type type, int price, long deadlineIn) {
    final ItemAuctionCreatePacket create = new ItemAuctionCreatePacket(owner,
        new Date(System.currentTimeMillis() + deadlineIn), type,
        CitiesGameServer.node().getInstance(ItemFactory.class).create(ITEM), price, MONEY);
    return join(server.sendPacket(create, ItemAuctionCreatedPacket.class)).getAuction();
  }

  private static CompletableFuture<ItemAuctionBidCreatedPacket> bidRequest(ActorReference bidder, int auction,
      Integer amount) {
    return server.sendPacket(new ItemAuctionBidCreatePacket(bidder, auction, amount), ItemAuctionBidCreatedPacket.class);
  }

  private static ItemAuctionBid bid(ActorReference bidder, int auction, Integer amount) {
    final ItemAuctionBidCreatedPacket created = join(bidRequest(bidder, auction, amount));
    // The reply must name the auction the bid was placed on.
    assertEquals(auction, created.getAuctionId());
    return created.getBid();
  }

  private static boolean collect(int auction, ActorReference receiver) {
    return join(server.sendPacket(new ItemAuctionCollectPayoutPacket(auction, receiver), Boolean.class));
  }

  private static Set<Integer> query(ActorReference target, QueryType type) {
    return join(server.sendPacket(new ItemAuctionsLoadRequestPacket(target, type),
        ItemAuctionsLoadResponsePacket.class)).getAuctions().stream().map(ItemAuction::getId)
        .collect(Collectors.toSet());
  }

  private static Optional<ItemAuction> active(int id) {
    // ALL_ACTIVE takes no target, so null is sent.
    return join(server.sendPacket(new ItemAuctionsLoadRequestPacket(null, QueryType.ALL_ACTIVE),
        ItemAuctionsLoadResponsePacket.class)).getAuctions().stream().filter(auction -> auction.getId() == id)
        .findFirst();
  }

  /** The message the node failed the request with. */
  private static String refusal(CompletableFuture<?> request) {
    // Waits up to 15 seconds; a request that completes normally fails the assertion instead of
    // returning a message.
    return assertThrows(ExecutionException.class, () -> request.get(15, TimeUnit.SECONDS)).getCause().getMessage();
  }

  private static ItemAuctionClosePacket closed(int id) {
    return CitiesGameServer.broadcast(broadcasts, ItemAuctionClosePacket.class, packet -> packet.getAuctionId() == id);
  }

  private static void assertPayout(ItemAuctionPayout payout, ActorReference receiver, ItemAuctionPayout.Stake stake,
      Integer money, boolean collected) {
    assertEquals(List.of(receiver, stake), List.of(payout.getReceiver(), payout.getStake()));
    assertEquals(money, payout.getMoneyStake());
    assertEquals(collected, payout.isCollected());
  }

  /** The auction's state column, or -1 when the row is gone. */
  private static int state(int id) throws SQLException {
    try (Connection connection = database();
         PreparedStatement select = connection.prepareStatement("SELECT state FROM item_auctions WHERE id=?")) {
      select.setInt(1, id);
      final ResultSet result = select.executeQuery();
      // Returns -1 when the row no longer exists, as after a delete.
      return result.next() ? result.getInt(1) : -1;
    }
  }

  private static int collectedPayouts(int id) {
    try (Connection connection = database();
         PreparedStatement select = connection.prepareStatement(
             "SELECT COUNT(*) FROM item_auction_payouts WHERE auction_id=? AND collection_date IS NOT NULL")) {
      select.setInt(1, id);
      final ResultSet result = select.executeQuery();
      // COUNT(*) always yields exactly one row, so the result of next() needs no check.
      result.next();
      return result.getInt(1);
    } catch (SQLException e) {
      // SQLException is rethrown unchecked so that this method can be called from the lambda
      // passed to await.
      throw new AssertionError(e);
    }
  }

  private static Connection database() throws SQLException {
    // Each call opens a new connection, and callers close it with try-with-resources.
    return Meybee.getInstance().getProvider(DatabaseProvider.class).getDatabase("citybuild").getConnection();
  }
}

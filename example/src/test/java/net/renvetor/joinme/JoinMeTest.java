/*
 * Tests the node's JoinMe handling end to end, through connected clients. A proxy connected once
 * before all tests puts every broadcast JoinMe into one shared queue and also sends the join
 * requests. Each test builds fresh game servers through server, which connects a client, registers
 * the JoinMe packets and finds the node's service of the same name to learn its id. Players are
 * random ids given a token balance in the platform wallet, so one test's cooldowns and balances
 * never touch another's. Because the queue collects broadcasts from all tests, broadcastFor skips
 * those meant for other game servers.
 */
package net.renvetor.joinme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.ext.bridge.BridgeServiceProperty;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.renvetor.example.TestNode;
import net.renvetor.joinme.api.BroadcastPacket;
import net.renvetor.joinme.api.JoinMe;
import net.renvetor.joinme.api.JoinMeHelper;
import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.RequestJoinPacket;
import net.renvetor.joinme.api.ResponseCreatePacket;
import net.renvetor.joinme.api.ResponseCreatePacket.Result;
import net.renvetor.joinme.api.ResponseJoinPacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.meybee.impl.TcpPacketClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Game servers and a proxy connected to the node. The test config (the test resource joinme.json)
 * allows the task BedWars (shown as "Bed Wars"), lists Lobby as not allowed, keeps both cooldowns
 * at 5 minutes and removes a JoinMe after 3 seconds.
 */
class JoinMeTest {

  /**
   * Numbers game servers across all tests, giving names such as "BedWars-1" and then "BedWars-2".
   * Each name therefore matches exactly one service, and the lookup in server finds the right id.
   */
  private static final AtomicInteger SERVERS = new AtomicInteger();
  /**
   * Unbounded and never cleared, so it still holds broadcasts left over from earlier tests;
   * readers must filter by server id.
   */
  private static final BlockingQueue<JoinMe> BROADCASTS = new LinkedBlockingQueue<>();
  /**
   * Set once in proxyReceivingBroadcasts. It both receives the broadcasts and sends the join
   * requests.
   */
  private static PacketClient proxy;

  /** A game server connected to the node, and the unique id of its service. */
  private record GameServer(PacketClient client, String name, UUID serviceId) {

    /**
     * Aims the JoinMe at the game server's own service.
     */
    ResponseCreatePacket create(UUID sender) throws Exception {
      return create(sender, serviceId);
    }

    /**
     * Keeps tokens required; only withIgnoreTokensNoTokenIsNeededOrTaken passes true.
     */
    ResponseCreatePacket create(UUID sender, UUID serverId) throws Exception {
      return create(sender, serverId, false);
    }

    /**
     * Level 3, the text "Come and play" and 4 needed players are the values the first test reads
     * back from the broadcast. If no answer comes within 10 seconds, get throws a TimeoutException
     * and the test fails.
     */
    ResponseCreatePacket create(UUID sender, UUID serverId, boolean ignoreTokens) throws Exception {
      return client.sendPacket(new RequestCreatePacket(sender, serverId, 3, "Come and play", ignoreTokens, 4),
          ResponseCreatePacket.class).get(10, TimeUnit.SECONDS);
    }
  }

  /**
   * Runs once before any test, because broadcastFor and join both depend on this proxy client and
   * its listener.
   */
  @BeforeAll
  static void proxyReceivingBroadcasts() {
    proxy = TestNode.connect("Proxy-1", "proxy");
    JoinMeHelper.registerPackets(proxy.getPacketRegistry());
    // Each received packet's JoinMe is queued at once on arrival, so a broadcast that comes before
    // broadcastFor starts polling is still found.
    proxy.getPacketRegistry().registerListener(BroadcastPacket.class,
        (SimplePacketListener<BroadcastPacket>) (connection, packet) -> BROADCASTS.add(packet.getJoinMe()), 0);
  }

  private static GameServer server(String task) {
    final String name = task + "-" + SERVERS.incrementAndGet();
    final PacketClient client = TestNode.connect(name);
    JoinMeHelper.registerPackets(client.getPacketRegistry());
    // The node's service with this exact name carries the id that create sends and that broadcasts
    // carry. orElseThrow fails the test if no such service is listed when the lookup runs.
    final UUID serviceId = CloudNet.getInstance().getCloudServiceProvider().getCloudServices().stream()
        .filter(snapshot -> snapshot.getName().equals(name))
        .findFirst().orElseThrow().getServiceId().getUniqueId();
    return new GameServer(client, name, serviceId);
  }

  /** A player with that many tokens in the platform's wallet. */
  private static UUID player(int tokens) {
    // A fresh random id gives an untouched player, so no user cooldown carries over from another
    // test.
    final UUID uniqueId = UUID.randomUUID();
    // Sets the "joinme-tokens" currency to the given amount through the database publisher, and
    // blocks until the write completes.
    Meybee.getInstance().getProvider(UserRepository.class).getUser(uniqueId).getUserScope(User.WALLET_KEY)
        .publish(PublisherType.DATABASE, Wallet.createUpdate("joinme-tokens", tokens)).join();
    return uniqueId;
  }

  private static int tokens(UUID player) throws Exception {
    final var wallet = Meybee.getInstance().getProvider(UserRepository.class).getUser(player).getUserScope(User.WALLET_KEY);
    // Invalidated first so that loadValue reads the balance again after the node changed it,
    // instead of returning a value held from before.
    wallet.invalidateValue();
    return wallet.loadValue().get(5, TimeUnit.SECONDS).getCurrency("joinme-tokens").getValue();
  }

  private static JoinMe broadcastFor(GameServer server) throws InterruptedException {
    // Each poll waits up to 5 seconds. Broadcasts for other servers are dropped, and 5 quiet
    // seconds end in the AssertionError below.
    for (JoinMe joinMe; (joinMe = BROADCASTS.poll(5, TimeUnit.SECONDS)) != null; ) {
      if (joinMe.getServerId().equals(server.serviceId())) {
        return joinMe;
      }
    }
    throw new AssertionError("no broadcast for " + server.name());
  }

  private static ResponseJoinPacket join(UUID joinMeId) throws Exception {
    // The sending player is a random id; the JoinMe id is what the node looks up.
    return proxy.sendPacket(new RequestJoinPacket(UUID.randomUUID(), joinMeId), ResponseJoinPacket.class)
        .get(5, TimeUnit.SECONDS);
  }

  /** Asks until the JoinMe is gone; the milliseconds from its creation until then. */
  private static long millisUntilGone(JoinMe joinMe, long limitMillis) throws Exception {
    // Time is measured from the JoinMe's creation, not from this call. For example, with a limit
    // of 2500 it asks every 100 ms until 2.5 seconds after creation, and returns the elapsed time
    // at the first FAIL_NOT_FOUND.
    while (System.currentTimeMillis() - joinMe.getTimeCreated() < limitMillis) {
      if (join(joinMe.getId()).getResult() == ResponseJoinPacket.Result.FAIL_NOT_FOUND) {
        return System.currentTimeMillis() - joinMe.getTimeCreated();
      }
      Thread.sleep(100);
    }
    throw new AssertionError("JoinMe still there after " + limitMillis + " ms");
  }

  @Test
  void createsAJoinMeBroadcastsItToTheProxiesAndTakesAToken() throws Exception {
    // The player starts with 2 tokens, so a success that costs one token leaves 1. The response's
    // JoinMe must have the same id as the one the proxy received.
    final GameServer server = server("BedWars");
    final UUID sender = player(2);

    final ResponseCreatePacket response = server.create(sender);

    assertEquals(Result.SUCCESS, response.getResult());
    assertNull(response.getFurtherInformation());
    final JoinMe joinMe = broadcastFor(server);
    assertEquals(sender, joinMe.getSender());
    assertEquals("Bed Wars", joinMe.getServerName());
    assertEquals(3, joinMe.getLevel());
    assertEquals(4, joinMe.getNeededPlayers());
    assertEquals("Come and play", joinMe.getText());
    assertEquals(joinMe.getId(), response.getJoinMe().getId(), "the response carries the JoinMe");
    assertEquals(1, tokens(sender));
  }

  @Test
  void withIgnoreTokensNoTokenIsNeededOrTaken() throws Exception {
    final GameServer server = server("BedWars");
    final UUID sender = player(0);

    assertEquals(Result.SUCCESS, server.create(sender, server.serviceId(), true).getResult());
    assertEquals(0, tokens(sender));
  }

  @Test
  void theFiltersRefuseWithTheirFurtherInformation() throws Exception {
    final GameServer server = server("BedWars");
    final UUID sender = player(1);
    assertEquals(Result.SUCCESS, server.create(sender).getResult());

    final ResponseCreatePacket serverCooldown = server.create(player(1));
    assertEquals(Result.FAIL_COOLDOWN_SERVER, serverCooldown.getResult());
    assertTrue(Integer.parseInt(serverCooldown.getFurtherInformation()) >= 298, "seconds left of 5 minutes");

    final GameServer other = server("BedWars");
    final ResponseCreatePacket userCooldown = other.create(sender);
    assertEquals(Result.FAIL_COOLDOWN_USER, userCooldown.getResult());
    assertTrue(Integer.parseInt(userCooldown.getFurtherInformation()) >= 298, "seconds left of 5 minutes");

    final ResponseCreatePacket unknown = other.create(player(1), UUID.randomUUID());
    assertEquals(Result.FAIL_SERVER_NOT_FOUND, unknown.getResult());
    assertNull(unknown.getFurtherInformation());

    final GameServer inGame = server("BedWars");
    // Marks the service as in game through its CloudNet property before the request is sent.
    CloudNet.getInstance().setServiceProperty(inGame.name(), BridgeServiceProperty.IS_IN_GAME, true);
    final ResponseCreatePacket playing = inGame.create(player(1));
    assertEquals(Result.FAIL_SERVER_INGAME, playing.getResult());
    assertNull(playing.getFurtherInformation());

    final GameServer lobby = server("Lobby");
    final ResponseCreatePacket notAllowed = lobby.create(player(1));
    assertEquals(Result.FAIL_BLACKLISTED_SERVER, notAllowed.getResult());
    assertNull(notAllowed.getFurtherInformation());

    final UUID poor = player(0);
    // A request refused for lack of tokens takes nothing, so the balance stays at 0.
    final ResponseCreatePacket noTokens = other.create(poor);
    assertEquals(Result.FAIL_NOT_ENOUGH_TOKENS, noTokens.getResult());
    assertNull(noTokens.getFurtherInformation());
    assertEquals(0, tokens(poor));
  }

  @Test
  void joinsAJoinMeOnItsServerAndNotAnUnknownOne() throws Exception {
    final GameServer server = server("BedWars");
    assertEquals(Result.SUCCESS, server.create(player(1)).getResult());
    final JoinMe joinMe = broadcastFor(server);

    final ResponseJoinPacket joined = join(joinMe.getId());
    assertEquals(ResponseJoinPacket.Result.SUCCESS, joined.getResult());
    assertEquals(server.serviceId(), joined.getServerId());

    final ResponseJoinPacket unknown = join(UUID.randomUUID());
    assertEquals(ResponseJoinPacket.Result.FAIL_NOT_FOUND, unknown.getResult());
    assertNull(unknown.getServerId());
  }

  @Test
  void aJoinMeGoesAwayAfterTimeUntilRemoval() throws Exception {
    final GameServer server = server("BedWars");
    // The 20-second limit leaves room for a full sweep period after the JoinMe passes its 3-second
    // age.
    assertEquals(Result.SUCCESS, server.create(player(1)).getResult());
    final JoinMe joinMe = broadcastFor(server);

    // The sweep runs every 10 seconds and removes JoinMes older than 3 seconds.
    assertTrue(millisUntilGone(joinMe, 20_000) >= 3_000);
  }

  @Test
  void aJoinMeGoesAwayWhenItsServiceStops() throws Exception {
    // Closing the game server's client is what ends the JoinMe here. The 2.5-second limit below
    // keeps the test from passing through the age sweep instead.
    final GameServer server = server("BedWars");
    assertEquals(Result.SUCCESS, server.create(player(1)).getResult());
    final JoinMe joinMe = broadcastFor(server);

    ((TcpPacketClient) server.client()).close();

    // Well before the 3 seconds after which the sweep could have removed it.
    assertTrue(millisUntilGone(joinMe, 2_500) < 3_000);
  }
}

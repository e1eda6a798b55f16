/*
 * Tests a game server asking the node for friend jobs over packets, and checks each reply along
 * with the friends and friend_requests tables. One client is connected before all tests, kept in a
 * static field, and closed after them. Each test makes fresh random UUIDs, so rows and online
 * players left by other tests never match its lookups. The helpers wrap one packet round trip
 * each, and befriend chains a request with an accepted answer, so most tests start from an
 * established friendship.
 */
package net.renvetor.socials;

import static net.renvetor.socials.GameServer.ask;
import static net.renvetor.socials.GameServer.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.info.OfflineUserData;
import net.renvetor.meybee.api.user.info.UserDataResponsePacket;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser.Result;
import net.renvetor.socials.friend.protocol.FriendAnswerRequestPacket;
import net.renvetor.socials.friend.protocol.FriendClearPacket;
import net.renvetor.socials.friend.protocol.FriendJumpToPacket;
import net.renvetor.socials.friend.protocol.FriendLoadOnlineFriendsRequestPacket;
import net.renvetor.socials.friend.protocol.FriendRemovePacket;
import net.renvetor.socials.friend.protocol.FriendRequestPacket;
import net.renvetor.socials.friend.protocol.FriendSetFavoritePacket;
import net.renvetor.socials.friend.protocol.FriendUserLoadPacket;
import net.renvetor.socials.friend.protocol.FriendUserLoadResponsePacket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** The node's friend jobs, asked for by a game server. */
class FriendsTest {

  /**
   * Name of the service this client connects as; the jump tests also place the moving player on
   * it.
   */
  private static final String SERVICE = "friends-lobby";
  /**
   * Built before connect because connect takes it, and is only handed the client afterwards.
   */
  private static final GameServerParties PARTIES = new GameServerParties();
  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = GameServer.connect(SERVICE, PARTIES);
    // Must follow connect, since the client does not exist until connect returns.
    PARTIES.setClient(server);
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void requestIsStoredForTheTargetAndNotRepeatedEitherWay() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();

    // a asks to befriend b, so the node stores the request under b with a as its sender.
    final FriendRequest reply = request(a, b);

    // The returned request's target field holds a, the requester, not b.
    assertEquals(a, reply.target(), "the stored request names the requester");
    assertEquals(1, count("SELECT COUNT(*) FROM friend_requests WHERE player=? AND requester=?", b, a));
    assertEquals(List.of(a), requesters(load(b)));
    // A repeated request in the same direction, or one in the other direction, is refused with
    // null instead of a second row.
    assertNull(request(a, b));
    assertNull(request(b, a));
  }

  @Test
  void acceptMakesBothPlayersFriends() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    request(a, b);

    // b answers a's pending request; the first argument is the one who received it.
    assertEquals(Result.SUCCESS, answer(b, a, true));

    // Each side lists the other with favorite false, the default after accepting.
    assertEquals(Map.of(b, false), friends(load(a)));
    assertEquals(Map.of(a, false), friends(load(b)));
    assertTrue(load(b).getRequests().isEmpty());
    assertEquals(0, count("SELECT COUNT(*) FROM friend_requests WHERE player=?", b));
    assertEquals(1, count("SELECT COUNT(*) FROM friends WHERE player=? AND friend=?", a, b));
    assertEquals(1, count("SELECT COUNT(*) FROM friends WHERE player=? AND friend=?", b, a));
    // Once they are friends, a new request is refused with null just as a pending one is.
    assertNull(request(a, b), "friends cannot request each other");
  }

  @Test
  void declineDropsTheRequestOnlyOnce() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    request(a, b);

    assertEquals(Result.SUCCESS, answer(b, a, false));

    assertTrue(load(b).getRequests().isEmpty());
    assertTrue(load(b).getFriends().isEmpty());
    assertEquals(0, count("SELECT COUNT(*) FROM friend_requests WHERE player=?", b));
    // The first decline deleted the row, so a second answer finds nothing and gets NOT_REQUESTED.
    assertEquals(Result.NOT_REQUESTED, answer(b, a, false));
  }

  @Test
  void removeEndsTheFriendshipOnBothSides() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    befriend(a, b);

    assertEquals(Result.SUCCESS, ask(server, new FriendRemovePacket(a, b), Result.class));

    assertTrue(load(a).getFriends().isEmpty());
    assertTrue(load(b).getFriends().isEmpty());
    // Both rows, a to b and b to a, are gone, because the query matches either player.
    assertEquals(0, count("SELECT COUNT(*) FROM friends WHERE player IN (?, ?)", a, b));
    assertEquals(Result.NOT_BEFRIENDED, ask(server, new FriendRemovePacket(a, b), Result.class));
  }

  @Test
  void clearEndsEachFriendshipOnBothSides() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    befriend(a, b);
    befriend(a, c);

    assertEquals(Result.SUCCESS, ask(server, new FriendClearPacket(a), Result.class));

    assertTrue(load(a).getFriends().isEmpty());
    assertTrue(load(b).getFriends().isEmpty());
    // Matches rows with a on either side, which covers the rows held by b and c too.
    assertEquals(0, count("SELECT COUNT(*) FROM friends WHERE ? IN (player, friend)", a));
    // c's side of the friendship is gone as well, so c removing a is refused.
    assertEquals(Result.NOT_BEFRIENDED, ask(server, new FriendRemovePacket(c, a), Result.class));
  }

  @Test
  void jumpToMovesThePlayerToTheFriendsService() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    befriend(a, b);
    // A second service in the lobby group holds b, so the jump has a different server to move a
    // to.
    final String hub = GameServer.randomName("friends-hub-");
    CloudNet.getInstance().registerService(hub, "lobby");
    CloudNet.getInstance().addPlayer(a, SERVICE);
    CloudNet.getInstance().addPlayer(b, hub);
    try {
      assertEquals(Result.SUCCESS, ask(server, new FriendJumpToPacket(a, b), Result.class));

      assertEquals(hub, CloudNet.getInstance().getServicesRegistry()
          .getFirstService(IPlayerManager.class)
          .getOnlinePlayer(a).getConnectedService().getServerName());
      // A random UUID is no friend of a, so the jump is refused before any move.
      assertEquals(Result.NOT_BEFRIENDED,
          ask(server, new FriendJumpToPacket(a, UUID.randomUUID()), Result.class));
    } finally {
      // The cleanup runs even when an assertion fails, so no player or service is left registered
      // for later tests.
      CloudNet.getInstance().disconnectPlayer(a);
      CloudNet.getInstance().disconnectPlayer(b);
      CloudNet.getInstance().unregisterService(hub);
    }
  }

  @Test
  void jumpToAnOfflineFriendIsRefused() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    befriend(a, b);
    // Only a is added; b has no connected service, which gives TARGET_OFFLINE.
    CloudNet.getInstance().addPlayer(a, SERVICE);
    try {
      assertEquals(Result.TARGET_OFFLINE, ask(server, new FriendJumpToPacket(a, b), Result.class));
    } finally {
      CloudNet.getInstance().disconnectPlayer(a);
    }
  }

  @Test
  void favoriteIsStoredAndAnsweredByLaterLoads() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    befriend(a, b);

    assertEquals(Result.SUCCESS, ask(server, new FriendSetFavoritePacket(a, b, true), Result.class));

    // Favorite is set on a's side only, so b still sees a with false.
    assertEquals(Map.of(b, true), friends(load(a)));
    assertEquals(Map.of(a, false), friends(load(b)));
    // The favorite column is set in the database, not only in the reply.
    assertEquals(1, count("SELECT COUNT(*) FROM friends WHERE player=? AND friend=? AND favorite", a, b));
    assertEquals(Result.NOT_BEFRIENDED,
        ask(server, new FriendSetFavoritePacket(a, UUID.randomUUID(), true), Result.class));
  }

  @Test
  void loadAnswersTheUsersFriendsAndRequests() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    befriend(a, b);
    // c asks a, so a has one incoming request next to the friendship with b.
    request(c, a);

    final FriendUserLoadResponsePacket loaded = load(a);

    assertEquals(Map.of(b, false), friends(loaded));
    assertEquals(List.of(c), requesters(loaded));
  }

  @Test
  void onlineFriendsAreAnsweredWithTheirNames() {
    final UUID a = UUID.randomUUID();
    final UUID online = UUID.randomUUID();
    final UUID offline = UUID.randomUUID();
    befriend(a, online);
    befriend(a, offline);
    name(online, "Online");
    name(offline, "Offline");
    // Only one of the two friends is put online, so the reply must leave out the other one even
    // though it has a stored name.
    CloudNet.getInstance().addPlayer(online, SERVICE);
    try {
      final UserDataResponsePacket reply = ask(server, new FriendLoadOnlineFriendsRequestPacket(a),
          UserDataResponsePacket.class);

      // Each user's UUID is mapped to its display name, so the assertion checks both the filter
      // and the names.
      assertEquals(Map.of(online, "Online"), reply.getUserData().stream()
          .collect(Collectors.toMap(OfflineUserData::getUniqueId, OfflineUserData::getDisplayName)));
    } finally {
      CloudNet.getInstance().disconnectPlayer(online);
    }
  }

  /**
   * Sends a request from player to target dated now; the reply is the request stored for target,
   * or null when the node refuses it.
   */
  private static FriendRequest request(UUID player, UUID target) {
    return ask(server, new FriendRequestPacket(player, new FriendRequest(target, new Date())),
        FriendRequest.class);
  }

  private static Result answer(UUID player, UUID requester, boolean accept) {
    return ask(server, new FriendAnswerRequestPacket(player, requester, accept), Result.class);
  }

  private static void befriend(UUID a, UUID b) {
    request(a, b);
    // Asserted here, so a test that builds on befriend fails at setup if accepting does not
    // succeed.
    assertEquals(Result.SUCCESS, answer(b, a, true));
  }

  private static FriendUserLoadResponsePacket load(UUID player) {
    return ask(server, new FriendUserLoadPacket(player), FriendUserLoadResponsePacket.class);
  }

  private static Map<UUID, Boolean> friends(FriendUserLoadResponsePacket loaded) {
    // Collectors.toMap throws IllegalStateException on a repeated UUID, so a friend listed twice
    // fails the test instead of being merged.
    return loaded.getFriends().stream().collect(Collectors.toMap(
        FriendUserLoadResponsePacket.FriendData::uniqueId,
        FriendUserLoadResponsePacket.FriendData::favorite));
  }

  private static List<UUID> requesters(FriendUserLoadResponsePacket loaded) {
    // Per the first test, target() names the requester, so this list holds the senders of the
    // pending requests.
    return loaded.getRequests().stream().map(FriendRequest::target).collect(Collectors.toList());
  }

  /** The player's name, the platform's data, which the user data answer carries. */
  private static void name(UUID player, String name) {
    // Publishes the name to the database publisher on the user's name scope, and joins the result
    // before returning so the name is stored before the online-friends request reads it.
    TestNode.join(GameServer.node(UserRepository.class).getOfflineUser(player)
        .getUserScope(User.NAME_KEY).publish(PublisherType.DATABASE, name));
  }
}

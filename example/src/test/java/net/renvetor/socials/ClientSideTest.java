/*
 * Runs the socials module's client classes as a game server uses them, over a client connected to
 * the node. Friend users, clans and parties built here send their calls through that client and
 * get the node's answer. They also change when the node's broadcasts reach the listeners
 * registered in connect. Because this JVM also hosts the node, the game server's providers enter
 * Meybee only through handIn and are swapped back afterwards. Several tests check both ways a
 * change reaches one local object: directly on a successful call, and later from the broadcast,
 * which must neither apply it twice nor send it to the node again.
 */
package net.renvetor.socials;

import static net.renvetor.socials.GameServer.ask;
import static net.renvetor.example.TestNode.await;
import static net.renvetor.socials.GameServer.count;
import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.impl.SimpleUserRepository;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanColor;
import net.renvetor.socials.clan.ClanFactory;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanMember;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.ClanRepository.CreateResult;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.ClientClan;
import net.renvetor.socials.clan.ClientClanMember;
import net.renvetor.socials.clan.ClientClanRepository;
import net.renvetor.socials.clan.log.ClanLogEntry;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;
import net.renvetor.socials.clan.protocol.ClanInviteAnswerPacket;
import net.renvetor.socials.clan.protocol.ClanInvitePacket;
import net.renvetor.socials.clan.protocol.ClanJoinMemberPacket;
import net.renvetor.socials.clan.protocol.ClanKickMemberPacket;
import net.renvetor.socials.clan.protocol.ClanMemberSetRolePacket;
import net.renvetor.socials.clan.protocol.ClanSendMessagePacket;
import net.renvetor.socials.clan.protocol.ClanSetColorPacket;
import net.renvetor.socials.clan.protocol.ClanSetJoinPolicyPacket;
import net.renvetor.socials.clan.protocol.ClanSetNameOrTagPacket;
import net.renvetor.socials.clan.protocol.listener.ClanCreatePacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanDeletePacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanInviteAnswerPacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanInvitePacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanJoinMemberPacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanKickMemberPacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanMemberSetRolePacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanSendMessagePacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanSetColorPacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanSetJoinPolicyPacketListener;
import net.renvetor.socials.clan.protocol.listener.ClanSetNameOrTagPacketListener;
import net.renvetor.socials.friend.ClientFriend;
import net.renvetor.socials.friend.ClientFriendUser;
import net.renvetor.socials.friend.Friend;
import net.renvetor.socials.friend.FriendFactory;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser;
import net.renvetor.socials.friend.FriendUserPublisher;
import net.renvetor.socials.friend.protocol.FriendAddPacket;
import net.renvetor.socials.friend.protocol.FriendAnswerRequestPacket;
import net.renvetor.socials.friend.protocol.FriendClearPacket;
import net.renvetor.socials.friend.protocol.FriendJumpToPacket;
import net.renvetor.socials.friend.protocol.FriendRemovePacket;
import net.renvetor.socials.friend.protocol.FriendRequestPacket;
import net.renvetor.socials.friend.protocol.FriendSetFavoritePacket;
import net.renvetor.socials.friend.protocol.listener.FriendAddPacketListener;
import net.renvetor.socials.friend.protocol.listener.FriendAnswerRequestPacketListener;
import net.renvetor.socials.friend.protocol.listener.FriendClearPacketListener;
import net.renvetor.socials.friend.protocol.listener.FriendJumpToPacketListener;
import net.renvetor.socials.friend.protocol.listener.FriendRemovePacketListener;
import net.renvetor.socials.friend.protocol.listener.FriendRequestPacketListener;
import net.renvetor.socials.friend.protocol.listener.FriendSetFavoritePacketListener;
import net.renvetor.socials.party.ClientParty;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.Party.Visibility;
import net.renvetor.socials.party.PartyInvitation;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyRepository;
import net.renvetor.socials.party.PartyRole;
import net.renvetor.socials.party.protocol.PartyAddInvitationPacket;
import net.renvetor.socials.party.protocol.PartyAddMemberPacket;
import net.renvetor.socials.party.protocol.PartyCreatePacket;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;
import net.renvetor.socials.party.protocol.PartyRemoveInvitationPacket;
import net.renvetor.socials.party.protocol.PartyRemoveMemberPacket;
import net.renvetor.socials.party.protocol.PartyRemovePacket;
import net.renvetor.socials.party.protocol.PartySendMessagePacket;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;
import net.renvetor.socials.party.protocol.PartySwitchServerPacket;
import net.renvetor.socials.party.protocol.listener.PartyAddInvitationPacketListener;
import net.renvetor.socials.party.protocol.listener.PartyAddMemberPacketListener;
import net.renvetor.socials.party.protocol.listener.PartyCreatePacketListener;
import net.renvetor.socials.party.protocol.listener.PartyMemberSetRolePacketListener;
import net.renvetor.socials.party.protocol.listener.PartyRemoveInvitationPacketListener;
import net.renvetor.socials.party.protocol.listener.PartyRemoveMemberPacketListener;
import net.renvetor.socials.party.protocol.listener.PartyRemovePacketListener;
import net.renvetor.socials.party.protocol.listener.PartySendMessagePacketListener;
import net.renvetor.socials.party.protocol.listener.PartySetVisibilityPacketListener;
import net.renvetor.socials.party.protocol.listener.PartySwitchServerPacketListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/**
 * The module's client side, as a game server uses it. The game server has its own users, clan
 * repository, party repository and factories; it shares a JVM and so Meybee's providers with the
 * node, so they are handed in only while the game server's parts take them: when its listeners are
 * built (they keep what they took) and around a call that looks a provider up while it runs.
 */
class ClientSideTest {

  /**
   * The game server's own users, separate from the node's. friendUser reads and sets the players'
   * friend scopes here.
   */
  private static final SimpleUserRepository USERS = new SimpleUserRepository();
  /**
   * Serves as this game server's party repository. It is created before the client exists and
   * receives the client through setClient.
   */
  private static final GameServerParties PARTIES = new GameServerParties();
  private static PacketClient server;
  /**
   * Set in connect. It builds ClientFriend objects bound to server, both for
   * FriendAddPacketListener and FriendAnswerRequestPacketListener and for calls made inside
   * handIn.
   */
  private static FriendFactory friendFactory;
  /**
   * The game server's clan repository. Every clan it returns is a ClientClan from the factory
   * built in connect.
   */
  private static ClientClanRepository clans;

  @BeforeAll
  static void connect() {
    // Connects first, because the factories and the repository built below all bind what they
    // create to server.
    server = GameServer.connect("client-lobby", PARTIES);
    PARTIES.setClient(server);
    // The lambda reads the static server field at each call, so every friend it makes sends
    // through the connected client.
    friendFactory = (owner, uniqueId, favorite) -> new ClientFriend(owner, uniqueId, favorite, server);
    // Every clan and member made here is bound to server. The member constructor takes the player
    // first and the clan id third, unlike createMember's order.
    final ClanFactory clanFactory = new ClanFactory() {
      @Override
      public Clan createClan(UUID id, String name, String tag, ClanColor color, Clan.JoinPolicy joinPolicy,
          Set<ClanMember> members, Set<ClanInvitation> invitations) {
        return new ClientClan(id, name, tag, color, joinPolicy, members, invitations, server);
      }

      @Override
      public ClanMember createMember(UUID clanId, UUID uniqueId, ClanRole role) {
        return new ClientClanMember(uniqueId, role, clanId, server);
      }
    };
    clans = new ClientClanRepository(clanFactory, server);
    // The three repositories are swapped in while the listeners are built, so any listener that
    // looks one up during construction takes the game server's and not the node's. handIn needs a
    // value to return, hence the null.
    handIn(Map.of(UserRepository.class, USERS, ClanRepository.class, clans, PartyRepository.class, PARTIES),
        () -> {
          registerListeners(server.getPacketRegistry(), clanFactory);
          return null;
        });
  }

  @AfterAll
  static void close() {
    // Disconnects the shared client after all tests; TestNode.close skips a null client.
    TestNode.close(server);
  }

  @Test
  void aRequestAndItsAcceptanceReachBothPlayersOnTheServer() {
    // a's request reaches b's side through a broadcast, so it is awaited. Read from b's side, a
    // request's target is the requester, a. Accepting looks up a FriendFactory while it runs, so
    // the game server's factory is handed in for that call only. b holds a once, even though a is
    // added both on success and from the broadcast; a gets b from the broadcast.
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final ClientFriendUser userA = friendUser(a);
    final ClientFriendUser userB = friendUser(b);
    final List<FriendAnswerRequestPacket> answers = GameServer.record(server, FriendAnswerRequestPacket.class);

    assertEquals(a, join(userA.request(b)).target());
    await("request applied", () -> requesters(userB).equals(Set.of(a)));
    final FriendRequest request = userB.getRequests().iterator().next();

    assertEquals(FriendUser.Result.SUCCESS,
        handIn(Map.of(FriendFactory.class, friendFactory), () -> join(userB.acceptRequest(request))));

    assertTrue(userB.getRequests().isEmpty());
    await("acceptance broadcast", () -> answers.stream().anyMatch(packet -> packet.getPlayer().equals(b)));
    assertEquals(Set.of(a), ids(userB.getFriends()), "added on success and from the broadcast, held once");
    assertInstanceOf(ClientFriend.class, userB.getFriends().iterator().next());
    await("friend added", () -> ids(userA.getFriends()).equals(Set.of(b)));
  }

  @Test
  void friendCallsChangeLocalStateOnlyOnSuccess() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    befriend(a, b);
    final ClientFriendUser user = friendUser(a);
    final ClientFriend friend = (ClientFriend) user.findFriend(b).orElseThrow();
    final FriendRequest unknown = new FriendRequest(UUID.randomUUID(), new Date());
    user.addRequest(unknown);

    assertEquals(FriendUser.Result.SUCCESS, join(friend.setFavorite(true)));
    assertTrue(friend.isFavorite());
    assertEquals(FriendUser.Result.NOT_REQUESTED, join(user.declineRequest(unknown)));
    assertEquals(Set.of(unknown), user.getRequests());
    assertEquals(FriendUser.Result.TARGET_OFFLINE, join(user.jumpTo(friend)));
    assertEquals(FriendUser.Result.SUCCESS, join(user.removeFriend(friend)));
    assertTrue(user.getFriends().isEmpty());
    assertEquals(FriendUser.Result.NOT_BEFRIENDED, join(user.removeFriend(friend)));

    befriend(c, a);
    await("friend added", () -> ids(user.getFriends()).equals(Set.of(c)));
    assertEquals(FriendUser.Result.SUCCESS, join(user.clearFriends()));
    assertTrue(user.getFriends().isEmpty());
  }

  @Test
  void clanRepositoryCallsGetTheCloudsAnswer() {
    final UUID owner = UUID.randomUUID();
    final String name = GameServer.randomName("client");
    final String tag = UUID.randomUUID().toString().substring(0, 5);
    final Clan clan = newClan(owner, name, tag);

    assertInstanceOf(ClientClan.class, clan);
    assertSame(clan, join(clans.findClan(tag)).orElseThrow(), "found by tag, one instance per clan");
    assertSame(clan, join(clans.getClan(clan.getId())).orElseThrow());
    assertEquals(ClanRole.LEADER, clan.findClanMember(owner).orElseThrow().getRole());
    assertTrue(join(clans.getClans(Clan.JoinPolicy.REQUEST)).contains(clan));

    assertEquals(Clan.Result.SUCCESS, join(clans.deleteClan(clan.getId())));
    await("deletion applied", () -> join(clans.getClan(clan.getId())).isEmpty());
  }

  @Test
  void clanCallsGetTheCloudsAnswerAndItsBroadcastsUpdateTheLocalClan() {
    final UUID owner = UUID.randomUUID();
    final UUID joiner = UUID.randomUUID();
    final UUID invited = UUID.randomUUID();
    // The tag is "c" plus four hex characters, five in all, like the tags ClansTest uses.
    final Clan clan = newClan(owner, GameServer.randomName("client"), "c" + UUID.randomUUID().toString().substring(0, 4));

    assertEquals(Clan.Result.REQUESTED, join(clan.join(joiner)));
    await("request applied", () -> targets(clan).equals(Set.of(joiner)));
    final ClanInvitation request = clan.getInvitations().iterator().next();
    assertEquals(Clan.Result.SUCCESS, join(clan.answerInvitation(request, ClanInvitation.Answer.ACCEPT)));
    await("member applied", () -> clan.findClanMember(joiner).isPresent() && clan.getInvitations().isEmpty());

    final ClanMember leader = clan.findClanMember(owner).orElseThrow();
    final ClanMember member = clan.findClanMember(joiner).orElseThrow();
    assertEquals(Clan.Result.NO_PERMISSION, join(clan.kick(member, leader)));
    assertTrue(clan.findClanMember(owner).isPresent());
    assertEquals(Clan.Result.SUCCESS, join(clan.kick(leader, member)));
    await("kick applied", () -> clan.findClanMember(joiner).isEmpty());

    assertEquals(Clan.Result.SUCCESS, join(clan.invite(invited, owner)));
    await("invitation applied", () -> targets(clan).equals(Set.of(invited)));
    assertEquals(List.of(clan), join(clans.findClansThatInvitedTarget(invited)));
    assertEquals(ClanLogEntry.Type.MEMBER_KICK, join(clan.getLog(0)).entries().get(0).type());
  }

  @Test
  void clanChangesLandLocallyFromTheBroadcastOnce() throws InterruptedException {
    final UUID owner = UUID.randomUUID();
    final Clan clan = newClan(owner, GameServer.randomName("client"), "s" + UUID.randomUUID().toString().substring(0, 4));
    final String name = GameServer.randomName("renamed");
    final String tag = "t" + UUID.randomUUID().toString().substring(0, 4);

    clan.setColor(ClanColor.GOLD);
    clan.setName(name);
    clan.setTag(tag);
    clan.setJoinPolicy(Clan.JoinPolicy.PUBLIC);

    await("changes applied", () -> clan.getColor() == ClanColor.GOLD && name.equals(clan.getName())
        && tag.equals(clan.getTag()) && clan.getJoinPolicy() == Clan.JoinPolicy.PUBLIC);
    await("changes logged", () -> count("SELECT COUNT(*) FROM clan_log WHERE id=?", clan.getId()) >= 4);
    Thread.sleep(500);
    assertEquals(4, count("SELECT COUNT(*) FROM clan_log WHERE id=?", clan.getId()),
        "each change reached the cloud once");
  }

  @Test
  void memberRoleChangesApplyLocallyOnSuccessAndFromTheBroadcastOnce() throws InterruptedException {
    final UUID owner = UUID.randomUUID();
    final UUID joiner = UUID.randomUUID();
    final Clan clan = newClan(owner, GameServer.randomName("client"), "r" + UUID.randomUUID().toString().substring(0, 4));
    clan.setJoinPolicy(Clan.JoinPolicy.PUBLIC);
    await("policy applied", () -> clan.getJoinPolicy() == Clan.JoinPolicy.PUBLIC);
    assertEquals(Clan.Result.SUCCESS, join(clan.join(joiner)));
    await("member applied", () -> clan.findClanMember(joiner).isPresent());
    final ClanMember member = clan.findClanMember(joiner).orElseThrow();
    final List<ClanMemberSetRolePacket> roles = GameServer.record(server, ClanMemberSetRolePacket.class);

    assertEquals(Clan.Result.SUCCESS, join(member.setRole(ClanRole.MODERATOR)));
    assertEquals(ClanRole.MODERATOR, member.getRole());

    assertEquals(Clan.Result.SUCCESS,
        ask(server, new ClanMemberSetRolePacket(clan.getId(), joiner, ClanRole.ADMINISTRATOR), Clan.Result.class));
    await("broadcast applied", () -> member.getRole() == ClanRole.ADMINISTRATOR);
    Thread.sleep(500);
    assertEquals(2, roles.size(), "each change reached the cloud once");

    final ClanMember stray = new ClientClanMember(joiner, ClanRole.MEMBER, UUID.randomUUID(), server);
    assertEquals(Clan.Result.SERVER_ERROR, join(stray.setRole(ClanRole.MODERATOR)));
    assertEquals(ClanRole.MEMBER, stray.getRole());
  }

  @Test
  void partyCallsGetTheCloudsAnswerAndItsBroadcastsUpdateTheLocalParty() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    assertEquals(Party.Result.SUCCESS, join(PARTIES.createParty(a, Visibility.INVITE)));
    await("party applied", () -> PARTIES.findPartyByMember(a).isPresent());
    final ClientParty party = (ClientParty) PARTIES.findPartyByMember(a).orElseThrow();

    assertEquals(Party.Result.SUCCESS, join(party.invite(b, a)));
    await("invitation applied", () -> party.getInvitations().stream().map(PartyInvitation::player).toList().equals(List.of(b)));
    assertEquals(Party.Result.SUCCESS, join(party.answerInvitationOrJoin(b, PartyInvitation.Answer.ACCEPT)));
    await("member applied", () -> party.findMember(b).isPresent() && party.getInvitations().isEmpty());

    final PartyMember memberA = party.getMember(a);
    final PartyMember memberB = party.getMember(b);
    assertEquals(Party.Result.SUCCESS, join(memberB.setRole(PartyRole.LEADER)));
    await("roles applied", () -> memberB.getRole() == PartyRole.LEADER && memberA.getRole() == PartyRole.MODERATOR);
    assertEquals(Party.Result.NO_PERMISSION, join(party.kick(memberA, memberB)));
    assertTrue(party.findMember(b).isPresent());
    assertEquals(Party.Result.SUCCESS, join(party.kick(memberB, memberA)));
    await("kick applied", () -> party.findMember(a).isEmpty());

    party.setVisibility(Visibility.PUBLIC);
    await("visibility applied", () -> party.getVisibility() == Visibility.PUBLIC);

    final UUID c = UUID.randomUUID();
    assertEquals(Party.Result.SUCCESS, join(party.invite(c, null)));
    await("invitation to this party applied", () -> party.getInvitations().stream().anyMatch(invitation -> invitation.player().equals(c)));
  }

  @Test
  void twoLoadsOfOneClanShareOneInstance() throws InterruptedException {
    final UUID id = UUID.randomUUID();
    final CountDownLatch loading = new CountDownLatch(1);
    final CountDownLatch release = new CountDownLatch(1);
    // supplyAsync runs the first load on the common pool, so the test thread stays free for the
    // second call.
    final CompletableFuture<Clan> first = CompletableFuture.supplyAsync(() -> clans.getCachedClanOrCreate(id, "first", () -> {
      loading.countDown();
      try {
        release.await();
      } catch (InterruptedException exception) {
        // An interrupted wait fails the first load, and join below then fails the test.
        throw new AssertionError(exception);
      }
      // Reached only after release, so this clan is built after the second call has already
      // returned.
      return stubClan(id);
    }));
    loading.await();

    final Clan second = clans.getCachedClanOrCreate(id, "second", () -> stubClan(id));
    release.countDown();

    assertSame(second, join(first));
  }

  /** What a game server registers: the client listeners, built with its own providers. */
  private static void registerListeners(PacketRegistry registry, ClanFactory clanFactory) {
    // Every listener is registered with priority 0. Those given friendFactory, clans, clanFactory
    // or PARTIES hold that object from construction on and apply broadcasts to this game server's
    // state.
    registry.registerListener(FriendAddPacket.class, new FriendAddPacketListener(friendFactory), 0);
    registry.registerListener(FriendAnswerRequestPacket.class, new FriendAnswerRequestPacketListener(friendFactory), 0);
    registry.registerListener(FriendClearPacket.class, new FriendClearPacketListener(), 0);
    registry.registerListener(FriendJumpToPacket.class, new FriendJumpToPacketListener(), 0);
    registry.registerListener(FriendRemovePacket.class, new FriendRemovePacketListener(), 0);
    registry.registerListener(FriendRequestPacket.class, new FriendRequestPacketListener(), 0);
    registry.registerListener(FriendSetFavoritePacket.class, new FriendSetFavoritePacketListener(), 0);

    registry.registerListener(ClanCreatePacket.class, new ClanCreatePacketListener(clans), 0);
    registry.registerListener(ClanDeletePacket.class, new ClanDeletePacketListener(clans), 0);
    registry.registerListener(ClanInviteAnswerPacket.class, new ClanInviteAnswerPacketListener(clanFactory), 0);
    registry.registerListener(ClanInvitePacket.class, new ClanInvitePacketListener(), 0);
    registry.registerListener(ClanJoinMemberPacket.class, new ClanJoinMemberPacketListener(clanFactory), 0);
    registry.registerListener(ClanKickMemberPacket.class, new ClanKickMemberPacketListener(), 0);
    registry.registerListener(ClanMemberSetRolePacket.class, new ClanMemberSetRolePacketListener(), 0);
    registry.registerListener(ClanSendMessagePacket.class, new ClanSendMessagePacketListener(), 0);
    registry.registerListener(ClanSetColorPacket.class, new ClanSetColorPacketListener(), 0);
    registry.registerListener(ClanSetJoinPolicyPacket.class, new ClanSetJoinPolicyPacketListener(clans), 0);
    registry.registerListener(ClanSetNameOrTagPacket.class, new ClanSetNameOrTagPacketListener(), 0);

    registry.registerListener(PartyAddInvitationPacket.class, new PartyAddInvitationPacketListener(), 0);
    registry.registerListener(PartyAddMemberPacket.class, new PartyAddMemberPacketListener(), 0);
    registry.registerListener(PartyCreatePacket.class, new PartyCreatePacketListener(PARTIES), 0);
    registry.registerListener(PartyMemberSetRolePacket.class, new PartyMemberSetRolePacketListener(), 0);
    registry.registerListener(PartyRemoveInvitationPacket.class, new PartyRemoveInvitationPacketListener(), 0);
    registry.registerListener(PartyRemoveMemberPacket.class, new PartyRemoveMemberPacketListener(), 0);
    registry.registerListener(PartyRemovePacket.class, new PartyRemovePacketListener(PARTIES), 0);
    registry.registerListener(PartySendMessagePacket.class, new PartySendMessagePacketListener(), 0);
    registry.registerListener(PartySetVisibilityPacket.class, new PartySetVisibilityPacketListener(), 0);
    registry.registerListener(PartySwitchServerPacket.class, new PartySwitchServerPacketListener(), 0);
  }

  /** Hands the game server's providers to Meybee while the action runs, then the node's back. */
  private static <R> R handIn(Map<Class<?>, Object> providers, Supplier<R> action) {
    // Saves the providers Meybee holds for each key before replacing them. The finally block puts
    // those back even when the action throws. Types not in the map are never touched. In connect,
    // for example, the user, clan and party repositories are swapped for the game server's and
    // then restored.
    final Map<Class<?>, Object> node = new HashMap<>();
    providers.keySet().forEach(type -> node.put(type, Meybee.getInstance().getProvider(type)));
    providers.forEach(ClientSideTest::register);
    try {
      return action.get();
    } finally {
      node.forEach(ClientSideTest::register);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T> void register(Class<T> type, Object provider) {
    // The map's values are typed Object, so the cast gives registerProvider the type it needs. A
    // provider of the wrong type would only fail later, at its use.
    Meybee.getInstance().registerProvider(type, (T) provider);
  }

  /**
   * The player's friend user on this game server, loaded through the client publisher. (The scope
   * key's default publisher is the node's in this shared JVM, so the value is set the way a load
   * through the client publisher would set it.)
   */
  private static ClientFriendUser friendUser(UUID player) {
    final UserScope<FriendUser> scope = USERS.getOfflineUser(player).getUserScope(FriendUser.SCOPE_KEY);
    final FriendUser user = join(new FriendUserPublisher(server).load(scope));
    // The loaded user is stored in USERS' scope, so later lookups of this player's friend scope on
    // the game server give this same instance.
    scope.setValue(user);
    // The cast holds because the client publisher loads a ClientFriendUser; any other type would
    // fail the test with a ClassCastException.
    return (ClientFriendUser) user;
  }

  /** a asks b, b accepts, through the node. */
  private static void befriend(UUID a, UUID b) {
    // The request's answer is not checked; the acceptance must answer SUCCESS. Here b answers a's
    // request with true, as receiver first and requester second.
    ask(server, new FriendRequestPacket(a, new FriendRequest(b, new Date())), FriendRequest.class);
    assertEquals(FriendUser.Result.SUCCESS,
        ask(server, new FriendAnswerRequestPacket(b, a, true), FriendUser.Result.class));
  }

  /**
   * A new clan, looked up once this server has dropped its caches on the creation broadcast (as
   * every clan creation makes it do).
   */
  private static Clan newClan(UUID owner, String name, String tag) {
    // Recording starts before the creation so the broadcast cannot be missed. getClanByName runs
    // only once the broadcast with this name has arrived.
    final List<ClanCreatePacket> created = GameServer.record(server, ClanCreatePacket.class);
    assertEquals(CreateResult.SUCCESS, join(clans.createClan(owner, name, tag)));
    await("creation broadcast", () -> created.stream().anyMatch(packet -> packet.getName().equals(name)));
    return join(clans.getClanByName(name)).orElseThrow();
  }

  private static Clan stubClan(UUID id) {
    // A ClientClan with empty mutable member and invitation sets. Its id is what the cache test
    // compares.
    return new ClientClan(id, "stub", "stub", ClanColor.GOLD, Clan.JoinPolicy.PRIVATE, new HashSet<>(), new HashSet<>(), server);
  }

  private static Set<UUID> ids(Set<Friend> friends) {
    return friends.stream().map(Friend::getUniqueId).collect(Collectors.toSet());
  }

  private static Set<UUID> requesters(FriendUser user) {
    // From the receiving user's side, a request's target is the player who sent it, as
    // aRequestAndItsAcceptanceReachBothPlayersOnTheServer shows.
    return user.getRequests().stream().map(FriendRequest::target).collect(Collectors.toSet());
  }

  private static Set<UUID> targets(Clan clan) {
    // The players with a pending invitation or join request in the local clan.
    return clan.getInvitations().stream().map(ClanInvitation::target).collect(Collectors.toSet());
  }
}

/*
 * Drives the node's clan handling with packets from one game server client. It checks the answers,
 * the clan data queried back from the node, and the rows in the clans, clan_members,
 * clan_invitations and clan_log tables. The client is connected once, together with its own party
 * repository. Each test makes its own clans, with random names, tags and player ids, so tests
 * share the node and the database but no data. Rows that the node writes after it has answered are
 * polled with await; the others are counted right after the answer.
 */
package net.renvetor.socials;

import static net.renvetor.socials.GameServer.ask;
import static net.renvetor.example.TestNode.await;
import static net.renvetor.socials.GameServer.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.socials.clan.Clan.JoinPolicy;
import net.renvetor.socials.clan.Clan.Result;
import net.renvetor.socials.clan.ClanColor;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.ClanRepository.CreateResult;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.log.ClanLogEntry;
import net.renvetor.socials.clan.log.ClanLogPage;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;
import net.renvetor.socials.clan.protocol.ClanGetLogPacket;
import net.renvetor.socials.clan.protocol.ClanInviteAnswerPacket;
import net.renvetor.socials.clan.protocol.ClanInvitePacket;
import net.renvetor.socials.clan.protocol.ClanJoinMemberPacket;
import net.renvetor.socials.clan.protocol.ClanKickMemberPacket;
import net.renvetor.socials.clan.protocol.ClanMemberSetRolePacket;
import net.renvetor.socials.clan.protocol.ClanQueryPacket;
import net.renvetor.socials.clan.protocol.ClanQueryResponsePacket;
import net.renvetor.socials.clan.protocol.ClanQueryResponsePacket.ClanData;
import net.renvetor.socials.clan.protocol.ClanQueryResponsePacket.ClanMemberData;
import net.renvetor.socials.clan.protocol.ClanSendMessagePacket;
import net.renvetor.socials.clan.protocol.ClanSetColorPacket;
import net.renvetor.socials.clan.protocol.ClanSetJoinPolicyPacket;
import net.renvetor.socials.clan.protocol.ClanSetNameOrTagPacket;
import net.renvetor.socials.settings.SocialSettings;
import net.renvetor.socials.settings.SocialsSettingsProfile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/**
 * The node's clan jobs, asked for by a game server. A clan packet reaches a clan the node has
 * cached, so each clan is looked up by name after it is created, as a game server's lookup does.
 */
class ClansTest {

  /**
   * The game server's party repository. It must exist before the client does, because connect
   * takes it; setClient hands it the client afterwards.
   */
  private static final GameServerParties PARTIES = new GameServerParties();
  /**
   * The one client every test sends through. It is set in connect and closed in close.
   */
  private static PacketClient server;

  @BeforeAll
  static void connect() {
    // Connects with the party repository first, then gives the repository the new client, since
    // neither can be built with the other already in place.
    server = GameServer.connect("clans-lobby", PARTIES);
    PARTIES.setClient(server);
  }

  @AfterAll
  static void close() {
    // Disconnects the shared client after all tests. TestNode.close skips a null client, so a
    // failed connect does not add a second error here.
    TestNode.close(server);
  }

  @Test
  void createMakesTheOwnerLeaderOfAClanOpenToRequests() {
    // A new clan starts with the REQUEST policy, one of ClanColor's default colours and the owner
    // as its only member, in role LEADER.
    final UUID owner = UUID.randomUUID();
    final String name = GameServer.randomName("clan");
    final String tag = tag();

    assertEquals(CreateResult.SUCCESS, ask(server, new ClanCreatePacket(owner, name, tag), CreateResult.class));

    // Looking the clan up by name both returns its data and makes the node cache it, which the
    // later clan packets depend on.
    final ClanData clan = query(null, null, name, null, null, false).get(0);
    assertEquals(tag, clan.tag());
    assertEquals(JoinPolicy.REQUEST, clan.joinPolicy());
    assertTrue(List.of(ClanColor.getDefaults()).contains(clan.color()));
    assertEquals(Map.of(owner, ClanRole.LEADER), members(clan));
    assertEquals(1, count("SELECT COUNT(*) FROM clans WHERE id=? AND name=?", clan.id(), name));
  }

  @Test
  void deleteRemovesTheClanAndItsRows() {
    final UUID owner = UUID.randomUUID();
    final ClanData clan = create(owner);

    assertEquals(Result.SUCCESS, ask(server, new ClanDeletePacket(clan.id()), Result.class));

    assertTrue(byId(clan.id()).isEmpty());
    assertEquals(0, count("SELECT COUNT(*) FROM clans WHERE id=?", clan.id()));
    assertEquals(0, count("SELECT COUNT(*) FROM clan_members WHERE id=?", clan.id()));
  }

  @Test
  void aDeletedClanListedByPolicyLeavesTheNodesCache() {
    final String name = GameServer.randomName("clan");
    assertEquals(CreateResult.SUCCESS, ask(server, new ClanCreatePacket(UUID.randomUUID(), name, tag()), CreateResult.class));
    final UUID id = query(null, null, null, null, JoinPolicy.REQUEST, false).stream()
        .filter(clan -> clan.name().equals(name)).findFirst().orElseThrow().id();

    assertEquals(Result.SUCCESS, ask(server, new ClanDeletePacket(id), Result.class));

    await("clan released", () -> GameServer.node(ClanRepository.class).getCurrentCachedClans().stream()
        .noneMatch(clan -> clan.getId().equals(id)));
  }

  @Test
  void queryFindsTheClanByEachCriterion() {
    final UUID owner = UUID.randomUUID();
    final UUID invited = UUID.randomUUID();
    final ClanData clan = create(owner);
    assertEquals(Result.SUCCESS, invite(clan, invited, owner));

    assertEquals(List.of(clan.id()), ids(query(null, owner, null, null, null, false)));
    assertEquals(List.of(clan.id()), ids(query(clan.id(), null, null, null, null, false)));
    assertEquals(List.of(clan.id()), ids(query(null, null, null, clan.tag(), null, false)));
    assertTrue(ids(query(null, null, null, null, JoinPolicy.REQUEST, false)).contains(clan.id()));
    final List<ClanData> inviting = query(null, invited, null, null, null, true);
    assertEquals(List.of(clan.id()), ids(inviting));
    assertEquals(List.of(invited), inviting.get(0).invitations().stream().map(ClanInvitation::target).toList());
    assertTrue(query(null, null, null, null, null, false).isEmpty());
  }

  @Test
  void nameAndTagChangesAreStoredAndLogged() {
    final ClanData clan = create(UUID.randomUUID());
    final String name = GameServer.randomName("renamed");
    final String tag = tag();

    assertEquals(Result.SUCCESS, ask(server, new ClanSetNameOrTagPacket(clan.id(), name, null), Result.class));
    assertEquals(Result.SUCCESS, ask(server, new ClanSetNameOrTagPacket(clan.id(), null, tag), Result.class));

    final ClanData changed = byId(clan.id()).orElseThrow();
    assertEquals(name, changed.name());
    assertEquals(tag, changed.tag());
    await("row updated", () -> count("SELECT COUNT(*) FROM clans WHERE id=? AND name=? AND tag=?", clan.id(), name, tag) == 1);
    await("changes logged", () -> count("SELECT COUNT(*) FROM clan_log WHERE id=? AND type IN (?, ?)", clan.id(),
        ClanLogEntry.Type.SET_NAME.ordinal(), ClanLogEntry.Type.SET_TAG.ordinal()) == 2);
    assertEquals(List.of(clan.id()), ids(query(null, null, name, null, null, false)));
  }

  @Test
  void colorChangeIsStored() {
    final ClanData clan = create(UUID.randomUUID());

    assertEquals(Result.SUCCESS, ask(server, new ClanSetColorPacket(clan.id(), ClanColor.GOLD), Result.class));

    assertEquals(ClanColor.GOLD, byId(clan.id()).orElseThrow().color());
    await("row updated", () -> count("SELECT COUNT(*) FROM clans WHERE id=? AND color=?", clan.id(), ClanColor.GOLD.ordinal()) == 1);
  }

  @Test
  void joinPolicyChangeIsStored() {
    final ClanData clan = create(UUID.randomUUID());

    assertEquals(Result.SUCCESS, setPolicy(clan, JoinPolicy.PRIVATE));

    assertEquals(JoinPolicy.PRIVATE, byId(clan.id()).orElseThrow().joinPolicy());
    await("row updated", () -> count("SELECT COUNT(*) FROM clans WHERE id=? AND join_policy=?", clan.id(), JoinPolicy.PRIVATE.ordinal()) == 1);
  }

  @Test
  void onlyAHigherRoleKicks() {
    final UUID owner = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    final ClanData clan = create(owner);
    setPolicy(clan, JoinPolicy.PUBLIC);
    join(clan, b);
    join(clan, c);

    assertEquals(Result.NO_PERMISSION, ask(server, new ClanKickMemberPacket(clan.id(), c, b), Result.class));
    assertEquals(Result.SUCCESS, ask(server, new ClanKickMemberPacket(clan.id(), owner, b), Result.class));

    assertEquals(Map.of(owner, ClanRole.LEADER, c, ClanRole.MEMBER), members(byId(clan.id()).orElseThrow()));
    assertEquals(0, count("SELECT COUNT(*) FROM clan_members WHERE id=? AND member=?", clan.id(), b));
    assertEquals(Result.SERVER_ERROR, ask(server, new ClanKickMemberPacket(clan.id(), owner, b), Result.class));
  }

  @Test
  void inviteIsStoredOnceAndRefusedByTheTargetsSettings() {
    final UUID owner = UUID.randomUUID();
    final UUID invited = UUID.randomUUID();
    final UUID unwilling = UUID.randomUUID();
    final ClanData clan = create(owner);
    receiveInvitations(unwilling, false);

    assertEquals(Result.SUCCESS, invite(clan, invited, owner));

    assertEquals(1, count("SELECT COUNT(*) FROM clan_invitations WHERE id=? AND target=? AND invitor=?", clan.id(), invited, owner));
    assertEquals(Result.ALREADY_REQUESTED, invite(clan, invited, owner));
    assertEquals(Result.NO_PERMISSION, invite(clan, unwilling, owner));
    assertEquals(0, count("SELECT COUNT(*) FROM clan_invitations WHERE id=? AND target=?", clan.id(), unwilling));
  }

  @Test
  void anAcceptedInvitationMakesAMember() {
    final UUID owner = UUID.randomUUID();
    final UUID invited = UUID.randomUUID();
    final ClanData clan = create(owner);
    invite(clan, invited, owner);

    assertEquals(Result.SUCCESS, answer(clan, invited, ClanInvitation.Answer.ACCEPT));

    final ClanData joined = byId(clan.id()).orElseThrow();
    assertEquals(Map.of(owner, ClanRole.LEADER, invited, ClanRole.MEMBER), members(joined));
    assertTrue(joined.invitations().isEmpty());
    assertEquals(1, count("SELECT COUNT(*) FROM clan_members WHERE id=? AND member=?", clan.id(), invited));
    assertEquals(0, count("SELECT COUNT(*) FROM clan_invitations WHERE id=?", clan.id()));
    assertEquals(Result.NOT_REQUESTED, answer(clan, invited, ClanInvitation.Answer.ACCEPT));
  }

  @Test
  void aMemberOfAnotherClanCanStillDecline() {
    final UUID owner = UUID.randomUUID();
    final UUID invited = UUID.randomUUID();
    final ClanData other = create(UUID.randomUUID());
    setPolicy(other, JoinPolicy.PUBLIC);
    assertEquals(Result.SUCCESS, join(other, invited));
    final ClanData clan = create(owner);
    assertEquals(Result.SUCCESS, invite(clan, invited, owner));

    assertEquals(Result.ALREADY_IN_OTHER_CLAN, answer(clan, invited, ClanInvitation.Answer.ACCEPT));
    assertEquals(Result.SUCCESS, answer(clan, invited, ClanInvitation.Answer.DECLINE));

    assertTrue(byId(clan.id()).orElseThrow().invitations().isEmpty());
    assertEquals(0, count("SELECT COUNT(*) FROM clan_invitations WHERE id=?", clan.id()));
  }

  @Test
  void joinFollowsTheJoinPolicy() {
    final UUID owner = UUID.randomUUID();
    final UUID requester = UUID.randomUUID();
    final UUID joiner = UUID.randomUUID();
    final ClanData clan = create(owner);

    assertEquals(Result.REQUESTED, join(clan, requester));
    assertEquals(1, count("SELECT COUNT(*) FROM clan_invitations WHERE id=? AND target=? AND invitor IS NULL", clan.id(), requester));
    setPolicy(clan, JoinPolicy.PRIVATE);
    assertEquals(Result.JOIN_NOT_ALLOWED, join(clan, joiner));
    setPolicy(clan, JoinPolicy.PUBLIC);
    assertEquals(Result.SUCCESS, join(clan, joiner));

    assertEquals(ClanRole.MEMBER, members(byId(clan.id()).orElseThrow()).get(joiner));
    final ClanData other = create(UUID.randomUUID());
    setPolicy(other, JoinPolicy.PUBLIC);
    assertEquals(Result.ALREADY_IN_OTHER_CLAN, join(other, owner));
  }

  @Test
  void aMembersMessageIsBroadcast() {
    final UUID owner = UUID.randomUUID();
    final ClanData clan = create(owner);
    // Recording starts before the message is sent, so the broadcast cannot arrive unrecorded. The
    // broadcast is expected back on this same client. A sender who is not a member gets
    // SERVER_ERROR.
    final List<ClanSendMessagePacket> broadcast = GameServer.record(server, ClanSendMessagePacket.class);

    assertEquals(Result.SUCCESS, ask(server, new ClanSendMessagePacket(clan.id(), owner, "hello clan"), Result.class));

    await("message broadcast", () -> broadcast.stream().anyMatch(packet -> packet.getClanId().equals(clan.id())
        && packet.getSender().equals(owner) && packet.getMessage().equals("hello clan")));
    assertEquals(Result.SERVER_ERROR,
        ask(server, new ClanSendMessagePacket(clan.id(), UUID.randomUUID(), "not a member"), Result.class));
  }

  @Test
  void aMembersRoleIsStored() {
    final UUID owner = UUID.randomUUID();
    final UUID member = UUID.randomUUID();
    final ClanData clan = create(owner);
    setPolicy(clan, JoinPolicy.PUBLIC);
    join(clan, member);

    assertEquals(Result.SUCCESS, ask(server, new ClanMemberSetRolePacket(clan.id(), member, ClanRole.MODERATOR), Result.class));

    assertEquals(ClanRole.MODERATOR, members(byId(clan.id()).orElseThrow()).get(member));
    assertEquals(1, count("SELECT COUNT(*) FROM clan_members WHERE id=? AND member=? AND role=?", clan.id(), member, ClanRole.MODERATOR.ordinal()));
    assertEquals(Result.SERVER_ERROR,
        ask(server, new ClanMemberSetRolePacket(clan.id(), UUID.randomUUID(), ClanRole.MODERATOR), Result.class));
  }

  @Test
  void theLogIsReadInPagesOfTenNewestFirst() throws InterruptedException {
    final ClanData clan = create(UUID.randomUUID());
    final String firstName = GameServer.randomName("first");
    ask(server, new ClanSetNameOrTagPacket(clan.id(), firstName, null), Result.class);
    for (int i = 0; i < 9; i++) {
      // Short pauses between the changes, so each one happens at a later moment than the one
      // before.
      Thread.sleep(3);
      ask(server, new ClanSetNameOrTagPacket(clan.id(), GameServer.randomName("name"), null), Result.class);
    }
    Thread.sleep(3);
    ask(server, new ClanSetColorPacket(clan.id(), ClanColor.RED), Result.class);
    await("log written", () -> count("SELECT COUNT(*) FROM clan_log WHERE id=?", clan.id()) == 11);

    final ClanLogPage first = ask(server, new ClanGetLogPacket(clan.id(), 0), ClanLogPage.class);
    final ClanLogPage last = ask(server, new ClanGetLogPacket(clan.id(), 1), ClanLogPage.class);

    assertEquals(0, first.page());
    assertEquals(1, first.maxPage());
    assertEquals(10, first.entries().size());
    assertEquals(ClanLogEntry.Type.SET_COLOR, first.entries().get(0).type());
    assertEquals("RED", first.entries().get(0).extra());
    assertEquals(1, last.page());
    assertEquals(1, last.maxPage());
    assertEquals(List.of(firstName), last.entries().stream().map(ClanLogEntry::extra).toList());
    assertEquals(ClanLogEntry.Type.SET_NAME, last.entries().get(0).type());
  }

  /** A new clan, looked up by name so the node caches it. */
  private static ClanData create(UUID owner) {
    final String name = GameServer.randomName("clan");
    assertEquals(CreateResult.SUCCESS, ask(server, new ClanCreatePacket(owner, name, tag()), CreateResult.class));
    // The name is random, so the name query returns exactly this clan, and get(0) is it.
    return query(null, null, name, null, null, false).get(0);
  }

  /**
   * A criterion passed as null is not used; with all of them null the answer is empty.
   * targetInvitations makes player match invitation targets rather than members.
   */
  private static List<ClanData> query(UUID id, UUID player, String name, String tag, JoinPolicy policy,
      boolean targetInvitations) {
    return ask(server, new ClanQueryPacket(id, player, name, tag, policy, targetInvitations),
        ClanQueryResponsePacket.class).getClans();
  }

  private static Optional<ClanData> byId(UUID id) {
    // Empty once the clan has been deleted.
    return query(id, null, null, null, null, false).stream().findFirst();
  }

  private static Result invite(ClanData clan, UUID target, UUID invitor) {
    // The invitation is stamped with the current time and names its invitor. A join request is
    // stored instead with a null invitor, as joinFollowsTheJoinPolicy checks.
    return ask(server, new ClanInvitePacket(clan.id(), new ClanInvitation(target, System.currentTimeMillis(), invitor)), Result.class);
  }

  private static Result answer(ClanData clan, UUID target, ClanInvitation.Answer answer) {
    return ask(server, new ClanInviteAnswerPacket(clan.id(), target, answer), Result.class);
  }

  private static Result join(ClanData clan, UUID member) {
    // The answer depends on the clan's join policy: REQUESTED, JOIN_NOT_ALLOWED or SUCCESS, as
    // joinFollowsTheJoinPolicy shows.
    return ask(server, new ClanJoinMemberPacket(clan.id(), member), Result.class);
  }

  private static Result setPolicy(ClanData clan, JoinPolicy policy) {
    return ask(server, new ClanSetJoinPolicyPacket(clan.id(), policy), Result.class);
  }

  /** The player's own setting, published through the node's settings scope. */
  private static void receiveInvitations(UUID player, boolean receive) {
    // Changes the player's profile as the node stores it, which the invite test depends on. Load
    // and publish each go through TestNode.join, which fails the test if either takes longer than
    // 15 seconds.
    final UserScope<SocialsSettingsProfile> scope = GameServer.node(UserRepository.class)
        .getOfflineUser(player).getUserScope(SocialsSettingsProfile.SCOPE_KEY);
    final SocialsSettingsProfile profile = TestNode.join(scope.loadValue());
    profile.setSetting(SocialSettings.CLAN_RECEIVE_INVITATIONS, receive);
    TestNode.join(scope.publish(PublisherType.DATABASE, profile));
  }

  private static Map<UUID, ClanRole> members(ClanData clan) {
    // Collectors.toMap throws IllegalStateException if a player appears twice, so a duplicated
    // member fails the test instead of being merged away.
    return clan.members().stream().collect(Collectors.toMap(ClanMemberData::uniqueId, ClanMemberData::role));
  }

  private static List<UUID> ids(List<ClanData> clans) {
    return clans.stream().map(ClanData::id).toList();
  }

  private static String tag() {
    // The first five characters of a random UUID string are hex digits, for example "3f2a9", so
    // each clan gets a five-character tag that differs between tests.
    return UUID.randomUUID().toString().substring(0, 5);
  }
}

/*
 * Tests the node's party handling by sending request packets through one shared game server
 * connection. Results are checked against the node's own PartyRepository, which holds the parties
 * in memory. Broadcasts are checked through lists filled by GameServer.record. Each test uses
 * fresh random player UUIDs, so parties left by other tests cannot match. Recorders are registered
 * before the packet that triggers the broadcast, and broadcasts are awaited because they arrive
 * asynchronously.
 */
package net.renvetor.socials;

import static net.renvetor.socials.GameServer.ask;
import static net.renvetor.example.TestNode.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dytanic.cloudnet.CloudNet;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.Party.Result;
import net.renvetor.socials.party.Party.Visibility;
import net.renvetor.socials.party.PartyInvitation;
import net.renvetor.socials.party.PartyInvitation.Answer;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyRepository;
import net.renvetor.socials.party.PartyRole;
import net.renvetor.socials.party.protocol.PartyAnswerInvitationPacket;
import net.renvetor.socials.party.protocol.PartyCreatePacket;
import net.renvetor.socials.party.protocol.PartyCreateRequestPacket;
import net.renvetor.socials.party.protocol.PartyInvitePacket;
import net.renvetor.socials.party.protocol.PartyKickPacket;
import net.renvetor.socials.party.protocol.PartyLoadPacket;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;
import net.renvetor.socials.party.protocol.PartyPotentialSwitchServerPacket;
import net.renvetor.socials.party.protocol.PartyRemoveInvitationPacket;
import net.renvetor.socials.party.protocol.PartyRemovePacket;
import net.renvetor.socials.party.protocol.PartySendMessagePacket;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;
import net.renvetor.socials.party.protocol.PartySwitchServerPacket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** The node's party jobs, asked for by a game server; the parties live in the node's memory. */
class PartiesTest {

  /**
   * Used both as the connection's name and as the service the disconnect test places its player
   * on.
   */
  private static final String SERVICE = "parties-lobby";
  /**
   * Static because the connection made in connect needs it as the member factory before any test
   * runs.
   */
  private static final GameServerParties PARTIES = new GameServerParties();
  private static PacketClient server;

  @BeforeAll
  static void connect() {
    // The client must exist before PARTIES can be given it, hence connect first and setClient
    // second.
    server = GameServer.connect(SERVICE, PARTIES);
    PARTIES.setClient(server);
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void createMakesThePlayerLeaderOfANewParty() {
    final UUID a = UUID.randomUUID();

    // A player with no party gets one and is its only leader; a second create for the same player
    // fails even with another visibility.
    assertEquals(Result.SUCCESS, create(a, Visibility.INVITE));

    // partyOf reads the node's repository, not the game server's copy in PARTIES.
    final Party party = partyOf(a);
    assertEquals(Visibility.INVITE, party.getVisibility());
    assertEquals(List.of(a), party.getMembers(PartyRole.LEADER).stream().map(PartyMember::getUniqueId).toList());
    assertEquals(Result.ALREADY_IN_OTHER_PARTY, create(a, Visibility.PUBLIC));
  }

  @Test
  void inviteStartsAPartyForAnInvitorWithoutOne() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();

    // An invitor with no party gets a new INVITE party holding one invitation for b.
    assertEquals(Result.SUCCESS, invite(b, a));

    final Party party = partyOf(a);
    assertEquals(Visibility.INVITE, party.getVisibility());
    assertEquals(List.of(b), invited(party));
    assertEquals(Result.ALREADY_INVITED, invite(b, a));
    // Inviting a player who is already a member, here the invitor, is refused with
    // ALREADY_IN_PARTY.
    assertEquals(Result.ALREADY_IN_PARTY, invite(a, a));
  }

  @Test
  void answerAcceptJoinsAndDeclineUsesTheInvitationUp() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    invite(b, a);
    invite(c, a);
    final Party party = partyOf(a);

    // An accepted invitation adds b with the DEFAULT role; a declined one adds nobody but still
    // removes the invitation.
    assertEquals(Result.SUCCESS, answer(party, b, Answer.ACCEPT));
    assertEquals(Result.SUCCESS, answer(party, c, Answer.DECLINE));

    assertEquals(PartyRole.DEFAULT, party.getMember(b).getRole());
    assertTrue(party.findMember(c).isEmpty());
    assertTrue(party.getInvitations().isEmpty());
    // After both answers no invitation is left, so c's later accept is NOT_INVITED; an answer for
    // a random party id gives UNKNOWN.
    assertEquals(Result.NOT_INVITED, answer(party, c, Answer.ACCEPT));
    assertEquals(Result.UNKNOWN, ask(server, new PartyAnswerInvitationPacket(UUID.randomUUID(), c, Answer.ACCEPT), Result.class));
  }

  @Test
  void aPublicPartyIsJoinedWithoutInvitation() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    create(a, Visibility.PUBLIC);
    final Party party = partyOf(a);

    // A PUBLIC party accepts b without any invitation.
    assertEquals(Result.SUCCESS, answer(party, b, Answer.ACCEPT));

    assertTrue(party.findMember(b).isPresent());
    // Being in this very party already counts as ALREADY_IN_OTHER_PARTY; a decline from a stranger
    // to a public party gives UNKNOWN.
    assertEquals(Result.ALREADY_IN_OTHER_PARTY, answer(party, b, Answer.ACCEPT));
    assertEquals(Result.UNKNOWN, answer(party, UUID.randomUUID(), Answer.DECLINE));
  }

  @Test
  void onlyTheLeaderKicksAndALeavingLeaderHandsOn() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    final Party party = publicParty(a, b, c);

    // PartyKickPacket takes party, kicker and target; b holds the DEFAULT role and is refused,
    // while the leader a may kick.
    assertEquals(Result.NO_PERMISSION, ask(server, new PartyKickPacket(party.getUniqueId(), b, c), Result.class));
    assertEquals(Result.SUCCESS, ask(server, new PartyKickPacket(party.getUniqueId(), a, c), Result.class));
    assertTrue(party.findMember(c).isEmpty());

    // A null kicker with target a means a leaves on their own, answered with LEAVE; b, the only
    // member left, becomes leader.
    assertEquals(Result.LEAVE, ask(server, new PartyKickPacket(party.getUniqueId(), null, a), Result.class));
    assertTrue(party.findMember(a).isEmpty());
    assertEquals(PartyRole.LEADER, party.getMember(b).getRole());
  }

  @Test
  void aNewLeaderDemotesTheOldOne() throws InterruptedException {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    final Party party = publicParty(a, b);
    // Keeps b's and c's join times from coinciding, so b is strictly the earlier joiner and the
    // check that b stays DEFAULT is meaningful.
    Thread.sleep(5);
    assertEquals(Result.SUCCESS, answer(party, c, Answer.ACCEPT));

    assertEquals(Result.SUCCESS, setRole(party, c, PartyRole.LEADER));

    assertEquals(PartyRole.LEADER, party.getMember(c).getRole());
    // Promoting c turns the old leader a into a MODERATOR and leaves b as it was; promoting the
    // current leader again gives SET_ROLE_NOT_POSSIBLE.
    assertEquals(PartyRole.MODERATOR, party.getMember(a).getRole());
    assertEquals(PartyRole.DEFAULT, party.getMember(b).getRole(), "the earlier joiner is not made leader");
    assertEquals(Result.SET_ROLE_NOT_POSSIBLE, setRole(party, c, PartyRole.LEADER));
  }

  @Test
  void visibilityIsSetAndBroadcast() {
    final UUID a = UUID.randomUUID();
    create(a, Visibility.INVITE);
    final Party party = partyOf(a);
    final List<PartySetVisibilityPacket> broadcast = GameServer.record(server, PartySetVisibilityPacket.class);

    // The node answers this request with null, which the Object reply type lets through.
    assertNull(ask(server, new PartySetVisibilityPacket(party.getUniqueId(), Visibility.PUBLIC), Object.class));

    // The node's party already shows the new visibility when the answer arrives; only the
    // broadcast has to be awaited.
    assertEquals(Visibility.PUBLIC, party.getVisibility());
    await("visibility broadcast", () -> broadcast.stream().anyMatch(packet ->
        packet.getId().equals(party.getUniqueId()) && packet.getVisibility() == Visibility.PUBLIC));
  }

  @Test
  void aMemberMessageIsBroadcast() {
    final UUID a = UUID.randomUUID();
    create(a, Visibility.INVITE);
    final Party party = partyOf(a);
    final List<PartySendMessagePacket> broadcast = GameServer.record(server, PartySendMessagePacket.class);

    // Sent without a reply type, so only the broadcast shows the node handled it; the match checks
    // party, member and text.
    server.sendPacket(new PartySendMessagePacket(party.getUniqueId(), a, "hello party"));

    await("message broadcast", () -> broadcast.stream().anyMatch(packet ->
        packet.getId().equals(party.getUniqueId()) && packet.getMember().equals(a)
            && packet.getMessage().equals("hello party")));
  }

  @Test
  void onlyTheLeadersServerSwitchMovesTheParty() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final Party party = publicParty(a, b);
    final List<PartySwitchServerPacket> broadcast = GameServer.record(server, PartySwitchServerPacket.class);

    // b is a plain member and a is the leader; the member's request goes first.
    server.sendPacket(new PartyPotentialSwitchServerPacket(b, "member-server"));
    server.sendPacket(new PartyPotentialSwitchServerPacket(a, "leader-server"));

    await("switch broadcast", () -> broadcast.stream().anyMatch(packet -> packet.getId().equals(party.getUniqueId())));
    // Once any switch for this party is seen, the list must hold only the leader's server, meaning
    // the member's request produced no broadcast.
    assertEquals(List.of("leader-server"), broadcast.stream()
        .filter(packet -> packet.getId().equals(party.getUniqueId()))
        .map(PartySwitchServerPacket::getServerName).toList());
  }

  @Test
  void loadSendsEveryPartyToTheAskingServer() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    create(a, Visibility.INVITE);
    create(b, Visibility.PUBLIC);
    // Ids are taken before loading so both parties can be found among the PartyCreatePacket
    // broadcasts.
    final List<UUID> parties = List.of(partyOf(a).getUniqueId(), partyOf(b).getUniqueId());
    final List<PartyCreatePacket> sent = GameServer.record(server, PartyCreatePacket.class);

    // The recorder is registered before this request, so the packets it causes land in the list.
    ask(server, new PartyLoadPacket(), Object.class);

    await("parties sent", () -> sent.stream().map(PartyCreatePacket::getId).toList().containsAll(parties));
    final PartyCreatePacket second = sent.stream().filter(packet -> packet.getId().equals(parties.get(1))).findFirst().orElseThrow();
    assertEquals(Visibility.PUBLIC, second.getVisibility());
    // The packet for b's party carries its PUBLIC visibility and b as its single member.
    assertEquals(List.of(b), second.getMembers().stream().map(PartyMember::getUniqueId).toList());
  }

  @Test
  void theTimerDropsExpiredInvitationsAndALonelyParty() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final UUID c = UUID.randomUUID();
    invite(b, a);
    invite(c, a);
    // Kept as a bare id because the party object is gone from the node once the timer removes it.
    final UUID party = partyOf(a).getUniqueId();
    final List<PartyRemoveInvitationPacket> expired = GameServer.record(server, PartyRemoveInvitationPacket.class);
    final List<PartyRemovePacket> removed = GameServer.record(server, PartyRemovePacket.class);

    // Invitations and a party alone expire after 30 s; the timer runs every 10 s.
    await("party removed", () -> node().findParty(party).isEmpty(), 60);

    // Exactly two removals for this party, one per invitation, for b and c.
    await("expiry broadcasts", () -> expired.stream().filter(packet -> packet.getId().equals(party)).count() == 2);
    assertEquals(Set.of(b, c), expired.stream().filter(packet -> packet.getId().equals(party))
        .map(PartyRemoveInvitationPacket::getPlayer).collect(Collectors.toSet()));
    // isTimeout marks a removal done by the timer rather than by members leaving.
    await("removal broadcast", () -> removed.stream().anyMatch(packet -> packet.getId().equals(party) && packet.isTimeout()));
  }

  @Test
  void aProxyDisconnectLeavesTheParty() {
    final UUID a = UUID.randomUUID();
    final UUID b = UUID.randomUUID();
    final Party party = publicParty(a, b);
    // Places b on this test's service so that the disconnect is tied to it.
    CloudNet.getInstance().addPlayer(b, SERVICE);

    CloudNet.getInstance().disconnectPlayer(b);

    // Checked right after disconnectPlayer returns, with no waiting, so the node must have dropped
    // b by then; a stays.
    assertTrue(party.findMember(b).isEmpty());
    assertTrue(party.findMember(a).isPresent());
  }

  private static Result create(UUID player, Visibility visibility) {
    return ask(server, new PartyCreateRequestPacket(player, visibility), Result.class);
  }

  private static Result invite(UUID player, UUID invitor) {
    // Same request shape as GameServerParties.invite, with the third argument null.
    return ask(server, new PartyInvitePacket(player, invitor, null), Result.class);
  }

  private static Result answer(Party party, UUID player, Answer answer) {
    return ask(server, new PartyAnswerInvitationPacket(party.getUniqueId(), player, answer), Result.class);
  }

  private static Result setRole(Party party, UUID player, PartyRole role) {
    return ask(server, new PartyMemberSetRolePacket(party.getUniqueId(), player, role), Result.class);
  }

  /** A public party of the leader and the others, who joined in the given order. */
  private static Party publicParty(UUID leader, UUID... others) {
    create(leader, Visibility.PUBLIC);
    final Party party = partyOf(leader);
    // Each join must succeed and happens in argument order, so the join times follow that order.
    for (UUID other : others) {
      assertEquals(Result.SUCCESS, answer(party, other, Answer.ACCEPT));
    }
    return party;
  }

  private static PartyRepository node() {
    // The node's provider is read directly; the game server's PARTIES is not used for these
    // checks.
    return GameServer.node(PartyRepository.class);
  }

  private static Party partyOf(UUID member) {
    // Throws NoSuchElementException if the node has the player in no party.
    return node().findPartyByMember(member).orElseThrow();
  }

  private static List<UUID> invited(Party party) {
    // Kept in the party's own order; the tests compare it only against a single player.
    return party.getInvitations().stream().map(PartyInvitation::player).toList();
  }
}

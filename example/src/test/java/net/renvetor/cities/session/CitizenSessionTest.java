/*
 * Checks end to end how the cloud node tracks citizen sessions and relays session packets. Two
 * simulated game servers, farm and mall, connect once for the whole class and report sessions with
 * packets. Each test then checks the node's session service directly and the packets each server
 * received back. All tests share the node injector, both servers and their growing packet lists,
 * so assertions filter by the test's own random citizen UUID. Checks that a packet did not arrive
 * first call GameServer.mark, which waits until the relay has caught up. Every citizen started is
 * recorded in players so that close can stop its session before the servers disconnect.
 */
package net.renvetor.cities.session;

import static net.renvetor.example.TestNode.await;
import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import de.dytanic.cloudnet.CloudNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.cities.actor.citizen.session.CitizenSessionFactory;
import net.renvetor.cities.actor.citizen.session.CitizenSessionService;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenRequestSessionsPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionChatPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionPacketTranslator;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetServerPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetVanishPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStartPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStopPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSynchronizePacket;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerService;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.location.CitizenLocation;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.cities.location.LocationFactory;
import net.renvetor.cities.location.SendToLocationPacket;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.client.PacketClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** The cloud keeps the citizen sessions game servers report and relays session packets to them. */
class CitizenSessionTest {

  /**
   * Packet types each GameServer records. A type left out of this list never reaches received, so
   * any await on it would time out.
   */
  private static final List<Class<? extends Packet>> RELAYED = List.of(CitizenSessionStartPacket.class,
      CitizenSessionStopPacket.class, CitizenSessionSetServerPacket.class, CitizenSessionSetVanishPacket.class,
      SendToLocationPacket.class, CitizenSessionChatPacket.class, CitizenSessionSynchronizePacket.class);

  /**
   * Every citizen created through start is added here, including ones a test has already stopped;
   * close reads this list.
   */
  private static final List<UUID> players = new CopyOnWriteArrayList<>();
  private static Injector node;
  /**
   * Created once in connect and shared by all tests, so their received lists keep packets from
   * earlier tests.
   */
  private static GameServer farm;
  private static GameServer mall;

  @BeforeAll
  static void connect() {
    node = CitiesGameServer.node();
    // Eight characters of a random UUID, so these server names differ from those of any other run.
    final String run = UUID.randomUUID().toString().substring(0, 8);
    farm = new GameServer("Farming-73-" + run);
    mall = new GameServer("Mall-73-" + run);
  }

  @AfterAll
  static void close() {
    // Sessions on servers that are gone could not be decoded in later session lists.
    for (UUID player : players) {
      // Only citizens that still have a session are stopped; ones already stopped give an empty
      // Optional and are skipped.
      session(player).ifPresent(session -> sessions().stopSession(session.getCitizen()));
    }
    TestNode.close(farm.client);
    TestNode.close(mall.client);
  }

  @Test
  void startRegistersTheSessionAndTellsEveryServerButAStartElsewhereOnlyMovesIt() {
    // The session is reported by farm, so the node must store farm as its server.
    final UUID player = start(farm);
    assertEquals(farm.name, serverOf(player));
    for (GameServer server : List.of(farm, mall)) {
      // The reporting server is told as well, not only the other one.
      await(server.name + " told", () -> server.got(CitizenSessionStartPacket.class,
          p -> p.getSession().getCitizen().getUniqueId()).contains(player));
    }
    // The start relayed to farm carries the session with its server already set to farm.
    final CitizenSessionStartPacket told = farm.received(CitizenSessionStartPacket.class).stream()
        .filter(p -> p.getSession().getCitizen().getUniqueId().equals(player)).findFirst().orElseThrow();
    assertEquals(farm.name, told.getSession().getServer().getCloudServiceInfo().getName());

    // Mall reports a start for a citizen that already has a session on farm; the node should
    // change the server rather than announce a second start.
    join(mall.client.sendPacket(new CitizenSessionStartPacket(session(player, mall)), Object.class));

    assertEquals(mall.name, serverOf(player));
    // Mall's packets are handled in order, so after this mark any start relayed for mall's report
    // would already be at farm. The count of 1 is then only the original start.
    mall.mark();
    assertEquals(1, farm.got(CitizenSessionStartPacket.class, p -> p.getSession().getCitizen().getUniqueId())
        .stream().filter(player::equals).count(), "a move is not announced as a start");
  }

  @Test
  void stopPacketEndsTheSessionAndTellsEveryServer() {
    final UUID player = start(farm);

    // The stop comes from mall although the session is on farm, so any connected server can end a
    // session.
    join(mall.client.sendPacket(new CitizenSessionStopPacket(player), Object.class));

    // Checked without awaiting, so the session must be gone by the time the send future has
    // completed.
    assertTrue(session(player).isEmpty());
    for (GameServer server : List.of(farm, mall)) {
      await(server.name + " told", () -> server.got(CitizenSessionStopPacket.class,
          CitizenSessionStopPacket::getCitizenIdentifier).contains(player));
    }
  }

  @Test
  void leavingTheClusterOrTheNetworkEndsTheSessionButASwitchInsideKeepsIt() {
    final CloudNet cloud = CloudNet.getInstance();
    // A service whose name is not one of the two game servers, standing for a server outside the
    // cluster.
    final String lobby = "Lobby-73-" + UUID.randomUUID().toString().substring(0, 8);
    cloud.registerService(lobby);
    final UUID switching = start(farm);
    final UUID leaving = start(farm);
    final UUID quitting = start(farm);
    try {
      for (UUID player : List.of(switching, leaving, quitting)) {
        // The players must be online on farm in the cloud before the move and disconnect events
        // can apply to them.
        cloud.addPlayer(player, farm.name);
      }

      cloud.movePlayer(switching, mall.name);
      cloud.movePlayer(leaving, lobby);
      cloud.disconnectPlayer(quitting);

      assertTrue(session(switching).isPresent(), "a switch between Cities servers keeps the session");
      assertTrue(session(leaving).isEmpty(), "a switch out of the cluster ends it");
      assertTrue(session(quitting).isEmpty(), "leaving the network ends it");
      // Only farm is checked, and both citizens that lost their session must appear among its stop
      // packets.
      await("stops told", () -> farm.got(CitizenSessionStopPacket.class, CitizenSessionStopPacket::getCitizenIdentifier)
          .containsAll(List.of(leaving, quitting)));
    } finally {
      // quitting is already disconnected, so only the other two are removed. The lobby is
      // unregistered even when an assertion fails.
      List.of(switching, leaving).forEach(cloud::disconnectPlayer);
      cloud.unregisterService(lobby);
    }
  }

  @Test
  void setServerMovesTheSessionAndIsRelayedButNotForAnUnknownCitizen() {
    final UUID player = start(farm);
    // A location on mall with x = 1.5, used below to check that coordinates survive the relay.
    final ExactLocation at = node.getInstance(LocationFactory.class).create(mall.reference(), "world", 1.5, 70, -3);

    join(mall.client.sendPacket(new CitizenSessionSetServerPacket(player, mall.reference(), at), Object.class));

    assertEquals(mall.name, serverOf(player));
    await("relayed", () -> farm.got(CitizenSessionSetServerPacket.class,
        CitizenSessionSetServerPacket::getCitizenIdentifier).contains(player));
    final CitizenSessionSetServerPacket relayed = farm.received(CitizenSessionSetServerPacket.class).stream()
        .filter(p -> p.getCitizenIdentifier().equals(player)).findFirst().orElseThrow();
    assertEquals(mall.name, relayed.getServerReference().getName());
    // Casting to ExactLocation checks that the location type also survives the encoding round
    // trip.
    assertEquals(1.5, ((ExactLocation) relayed.getLocation()).getX());

    final UUID stranger = UUID.randomUUID();
    // A citizen with no session and a null location: the node must neither relay this nor create a
    // session.
    join(mall.client.sendPacket(new CitizenSessionSetServerPacket(stranger, mall.reference(), null), Object.class));
    // After the mark, a set-server relayed for the stranger would already have reached mall, so
    // its absence is meaningful.
    mall.mark();
    assertFalse(mall.got(CitizenSessionSetServerPacket.class, CitizenSessionSetServerPacket::getCitizenIdentifier)
        .contains(stranger), "without a session nothing is relayed");
    assertTrue(session(stranger).isEmpty());
  }

  @Test
  void vanishIsKeptAndTellsEveryServer() {
    final UUID player = start(farm);

    // Vanish is reported by farm, the server the session is on.
    join(farm.client.sendPacket(new CitizenSessionSetVanishPacket(player, true), Object.class));

    assertTrue(session(player).orElseThrow().isVanished());
    for (GameServer server : List.of(farm, mall)) {
      // Packets accumulate across tests, so the match needs both this citizen and vanish set to
      // true.
      await(server.name + " told", () -> server.received(CitizenSessionSetVanishPacket.class).stream()
          .anyMatch(p -> p.getCitizenIdentifier().equals(player) && p.isVanish()));
    }
  }

  @Test
  void teleportGoesOnlyToTheServerOfTheDestination() {
    final LocationFactory locations = node.getInstance(LocationFactory.class);
    final UUID player = start(farm);
    final UUID friend = UUID.randomUUID();
    // The friend is only online on farm in the cloud and has no session; the node must find the
    // friend's server through the cloud.
    CloudNet.getInstance().addPlayer(friend, farm.name);
    try {
      // To a place on the mall server.
      join(farm.client.sendPacket(new SendToLocationPacket(player,
          locations.create(mall.reference(), "world", 10, 64, 10)), Object.class));
      // The farm mark flushes anything the node sent because of farm's teleport packet.
      farm.mark();
      // Exact equality works because no other test in this class sends SendToLocationPacket, so
      // mall's list holds only this one packet.
      assertEquals(List.of(player), mall.got(SendToLocationPacket.class, SendToLocationPacket::getPlayer));
      assertEquals(List.of(), farm.got(SendToLocationPacket.class, SendToLocationPacket::getPlayer));

      // To a citizen: the server the friend is connected to.
      join(mall.client.sendPacket(new SendToLocationPacket(player, locations.create(friend)), Object.class));
      mall.mark();
      final List<SendToLocationPacket> atFarm = farm.received(SendToLocationPacket.class);
      assertEquals(1, atFarm.size());
      assertEquals(friend, ((CitizenLocation) atFarm.get(0).getLocation()).getCitizen());
      // Mall still has only the first teleport, so the second one went to farm alone.
      assertEquals(1, mall.received(SendToLocationPacket.class).size());
    } finally {
      CloudNet.getInstance().disconnectPlayer(friend);
    }
  }

  @Test
  void sessionListIsAnsweredFromTheCloud() {
    final UUID player = start(farm);

    // The reply to the request is the same packet type with its session list filled in by the
    // node.
    final List<CitizenSession> listed = join(mall.client.sendPacket(new CitizenRequestSessionsPacket(),
        CitizenRequestSessionsPacket.class)).getSessions();

    final CitizenSession session = listed.stream().filter(s -> s.getCitizen().getUniqueId().equals(player))
        .findFirst().orElseThrow();
    // The listed session keeps farm as its server after crossing the wire to mall.
    assertEquals(farm.name, session.getServer().getCloudServiceInfo().getName());
  }

  @Test
  void chatAndSynchronizeAreRelayedUnchangedToEveryServer() {
    // No session is started, so chat and synchronize packets are relayed even for a citizen
    // without one.
    final UUID player = UUID.randomUUID();

    join(farm.client.sendPacket(new CitizenSessionChatPacket(player, "hello all", ServerType.FARMING), Object.class));
    join(farm.client.sendPacket(new CitizenSessionSynchronizePacket(player, true), Object.class));

    for (GameServer server : List.of(farm, mall)) {
      // Farm, the sender, gets its own chat back, with message and server type unchanged.
      await(server.name + " got the chat", () -> server.received(CitizenSessionChatPacket.class).stream()
          .anyMatch(p -> p.getPlayer().equals(player) && p.getMessage().equals("hello all")
              && p.getServerType() == ServerType.FARMING));
      await(server.name + " got the sync", () -> server.received(CitizenSessionSynchronizePacket.class).stream()
          .anyMatch(p -> p.getPlayer().equals(player) && p.isUpdateCosmetics()));
    }
  }

  /** Starts a session of a new citizen on the server, as that server reports it. */
  private static UUID start(GameServer server) {
    final UUID player = UUID.randomUUID();
    // Recorded before the send so close still stops this session if the assertion below fails.
    players.add(player);
    join(server.client.sendPacket(new CitizenSessionStartPacket(session(player, server)), Object.class));
    assertTrue(session(player).isPresent(), "session started");
    return player;
  }

  private static CitizenSession session(UUID player, GameServer server) {
    // The citizen comes from the actor repository and the server is found by name in the node's
    // server service; orElseThrow fails if the node does not know the server.
    return node.getInstance(CitizenSessionFactory.class).create(
        node.getInstance(ActorRepository.class).getCitizen(player),
        node.getInstance(ServerService.class).findServer(server.name).orElseThrow());
  }

  private static CitizenSessionService sessions() {
    return node.getInstance(CitizenSessionService.class);
  }

  private static Optional<CitizenSession> session(UUID player) {
    // The lookup uses the citizen object from the repository, not the raw UUID.
    return sessions().getSession(node.getInstance(ActorRepository.class).getCitizen(player));
  }

  private static String serverOf(UUID player) {
    // Throws NoSuchElementException when the citizen has no session.
    return session(player).orElseThrow().getServer().getCloudServiceInfo().getName();
  }

  /** A Cities game server that records the session packets the cloud sends it. */
  private static final class GameServer {

    private final String name;
    private final PacketClient client;
    /**
     * A copy-on-write list, so it can be read while the recording listeners are still adding to
     * it.
     */
    private final List<Packet> received = new CopyOnWriteArrayList<>();

    GameServer(String name) {
      this.name = name;
      this.client = CitiesGameServer.connect(name);
      // The translator lets this client encode and decode CitizenSession values inside start
      // packets and session lists; without it those packets could not be read.
      client.getPacketRegistry().registerTranslator(CitizenSession.class,
          node.getInstance(CitizenSessionPacketTranslator.class));
      // Each relayed type gets a recorder that appends incoming packets to received.
      RELAYED.forEach(type -> CitiesGameServer.record(client.getPacketRegistry(), type, received));
    }

    ServerReference reference() {
      // Built from the node's view of this server, so it matches what the node itself would send.
      return node.getInstance(ServerService.class).findServer(name).orElseThrow().createReference();
    }

    <P extends Packet> List<P> received(Class<P> type) {
      // isInstance also accepts subclasses of the requested type.
      final List<P> packets = new ArrayList<>();
      for (Packet packet : received) {
        if (type.isInstance(packet)) {
          packets.add(type.cast(packet));
        }
      }
      return packets;
    }

    <P extends Packet> List<UUID> got(Class<P> type, Function<P, UUID> player) {
      // toList returns an unmodifiable list, so callers only read it.
      return received(type).stream().map(player).toList();
    }

    /**
     * Sends a mark that the cloud relays to every server. The cloud handles one server's packets in
     * order, so once the mark is back, whatever it sent for this server's earlier packets has arrived.
     */
    void mark() {
      // A random UUID used as the player makes this mark distinguishable from every other
      // synchronize packet.
      final UUID mark = UUID.randomUUID();
      join(client.sendPacket(new CitizenSessionSynchronizePacket(mark, false), Object.class));
      // The wait always covers both farm and mall, whichever server sent the mark.
      await("mark back on " + name, () -> farm.got(CitizenSessionSynchronizePacket.class,
          CitizenSessionSynchronizePacket::getPlayer).contains(mark)
          && mall.got(CitizenSessionSynchronizePacket.class, CitizenSessionSynchronizePacket::getPlayer).contains(mark));
    }
  }
}

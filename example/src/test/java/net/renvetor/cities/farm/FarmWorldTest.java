/*
 * Connects two game servers to the test node, one FARMING and one PLOT, and sends every farm-world
 * request through the FARMING one. Each client keeps its own list of the FarmWorldUpdatePacket and
 * FarmWorldUnloadPacket the node pushes to it. The lists are static, shared by all tests and
 * emptied before each one. Replies come back through ask, and stored contexts are read straight
 * from the node's database so they can be compared with what was sent.
 */
package net.renvetor.cities.farm;

import static net.renvetor.example.TestNode.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.renvetor.cities.Cities;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.cluster.protocol.PacketRegistryFiller;
import net.renvetor.cities.farm.FarmWorldCommandPacket.Command;
import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;
import net.renvetor.meybee.impl.TcpPacketClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Farm worlds: a game server lists them, and a reset and an unload reach the FARMING
 * servers. Two game servers of the Cities group are connected; ServerConfig's defaults make
 * "Farming-fw" a FARMING server and "Plot-fw" a PLOT server.
 */
class FarmWorldTest {

  private static PacketClient farming;
  private static PacketClient plot;
  /**
   * Written by the client's listener threads and read by the test thread.
   */
  private static final List<Packet> farmingReceived = new CopyOnWriteArrayList<>();
  private static final List<Packet> plotReceived = new CopyOnWriteArrayList<>();

  @BeforeAll
  static void connect() {
    farming = connect("Farming-fw", farmingReceived);
    plot = connect("Plot-fw", plotReceived);
  }

  @AfterAll
  static void close() {
    // A failed connect during setup leaves a field null, so each client is closed only if it was
    // made.
    for (PacketClient client : new PacketClient[] {farming, plot}) {
      if (client != null) {
        ((TcpPacketClient) client).close();
      }
    }
  }

  @BeforeEach
  void clearReceived() {
    // The lists outlive each test, so without this an earlier test's pushes could satisfy the next
    // test's waits.
    farmingReceived.clear();
    plotReceived.clear();
  }

  /**
   * A game server registers 003's packet ids through its PacketRegistryFiller and the farm
   * translators, and records the farm packets the node pushes to it.
   */
  private static PacketClient connect(String name, List<Packet> received) {
    final PacketClient client = TestNode.connect(name, Cities.getCloudGroupName());
    final PacketRegistry registry = client.getPacketRegistry();
    // A minimal injector holding only this client's registry and the packet factory, so the packet
    // classes register their ids on this client's own registry.
    final Injector injector = Guice.createInjector(binder -> {
      binder.bind(PacketRegistry.class).toInstance(registry);
      binder.install(new FactoryModuleBuilder().build(PacketFactory.class));
    });
    // The instances are dropped at once; only their construction is needed.
    injector.getInstance(PacketRegistryFiller.class);
    injector.getInstance(FarmWorldPacketTranslator.class);
    injector.getInstance(FarmWorldContextPacketTranslator.class);
    for (Class<? extends Packet> type : List.of(FarmWorldUpdatePacket.class, FarmWorldUnloadPacket.class)) {
      // Priority 0. The listener only records, so it returns an already completed future.
      registry.registerListener(type, (connection, packet) -> {
        received.add(packet);
        return CompletableFuture.completedFuture(null);
      }, 0);
    }
    return client;
  }

  @Test
  void worldsAreListedFromTheConfig() {
    final FarmWorldsGetWorldsResponsePacket response =
        ask(new FarmWorldGetWorldsPacket(), FarmWorldsGetWorldsResponsePacket.class);

    // Ids and names are compared as a map keyed by id, so the order of the list does not matter.
    assertEquals(Map.of(1, "Overworld", 2, "Nether", 3, "End"), response.getWorlds().stream()
        .collect(Collectors.toMap(FarmWorld::getId, FarmWorld::getName)));
  }

  @Test
  void resetStoresANewContextAndSendsItToTheFarmingServersOnly() {
    // Read before the reset so the test can tell that a new context was stored.
    final FarmWorldContext before = storedContext(2);

    final Result result = ask(new FarmWorldCommandPacket(Command.RESET, 2), Result.class);

    assertEquals(Status.OK, result.getStatus());
    await("the update on the FARMING server", () -> !farmingReceived.isEmpty());
    final FarmWorldUpdatePacket update = (FarmWorldUpdatePacket) farmingReceived.get(0);
    // The update carries world 2's context and no other world's.
    assertEquals(List.of(2), List.copyOf(update.getContexts().keySet()));
    final FarmWorldContext sent = update.getContexts().get(2);
    assertEquals(sent, storedContext(2), "the context sent is the one stored");
    assertNotEquals(before, sent, "a reset makes a new context");
    // The PLOT server is checked only after the FARMING one has its update.
    assertNothingReaches(plotReceived);
  }

  @Test
  void unloadReachesTheFarmingServersOnly() {
    final Result result = ask(new FarmWorldCommandPacket(Command.UNLOAD, 3), Result.class);

    assertEquals(Status.OK, result.getStatus());
    await("the unload on the FARMING server", () -> !farmingReceived.isEmpty());
    assertEquals(3, ((FarmWorldUnloadPacket) farmingReceived.get(0)).getWorldId());
    assertNothingReaches(plotReceived);
  }

  @Test
  void commandsOnAnUnknownWorldAreNotFoundAndSendNothing() {
    // Every Command value must be refused with NOT_FOUND for world 99, and the command is named in
    // the failure message.
    for (Command command : Command.values()) {
      final Result result = ask(new FarmWorldCommandPacket(command, 99), Result.class);

      assertEquals(Status.NOT_FOUND, result.getStatus(), command.name());
    }
    // No context row was created for the unknown world.
    assertNull(storedContext(99));
    assertNothingReaches(farmingReceived);
  }

  private static <T> T ask(Packet packet, Class<T> reply) {
    try {
      // All requests go through the FARMING client and wait at most 15 seconds. A timeout, an
      // interruption or a failed future becomes an AssertionError that names the packet.
      return farming.sendPacket(packet, reply).get(15, TimeUnit.SECONDS);
    } catch (Exception exception) {
      throw new AssertionError("no answer to " + packet, exception);
    }
  }

  /** The node sends each packet on its own, so a packet for this server would come within this time. */
  private static void assertNothingReaches(List<Packet> received) {
    try {
      Thread.sleep(500);
    } catch (InterruptedException exception) {
      // Restores the interrupt flag before failing, so the interruption is not lost.
      Thread.currentThread().interrupt();
      throw new AssertionError(exception);
    }
    assertTrue(received.isEmpty(), "received " + received);
  }

  /** The context stored in the node's "citybuild" database, or null. */
  private static FarmWorldContext storedContext(int worldId) {
    try (Connection connection = Meybee.getInstance().getProvider(DatabaseProvider.class)
        .getDatabase(Cities.getDatabaseName()).getConnection();
         PreparedStatement select = connection.prepareStatement(
             "SELECT seed, time FROM farm_world_contexts WHERE world_id=?")) {
      select.setInt(1, worldId);
      try (ResultSet resultSet = select.executeQuery()) {
        // The timestamp is turned into a plain Date through its milliseconds. Timestamp.equals is
        // false for any object that is not a Timestamp, so without this the context comparisons
        // would fail.
        return resultSet.next() ? new FarmWorldContext(resultSet.getLong("seed"),
            new Date(resultSet.getTimestamp("time").getTime())) : null;
      }
    } catch (SQLException exception) {
      throw new AssertionError(exception);
    }
  }
}

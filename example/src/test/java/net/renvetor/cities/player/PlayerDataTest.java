/*
 * Connects two game servers, Farming and Mall, with a shared random suffix and plays out a player
 * leaving one and joining the other. A PlayerDataResponsePacket saves data and a
 * PlayerDataRequestPacket asks for it, and row counts on the citybuild tables show what was
 * written. The tests cover an unknown player, one save followed by two loads, two saves in a row,
 * and a request sent while CloudNet moves the player from farm to mall, which must wait for farm's
 * save. data builds the sample player data and assertSameData compares every field, the effect and
 * both inventories.
 */
package net.renvetor.cities.player;

import static net.renvetor.example.TestNode.await;
import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;

import de.dytanic.cloudnet.CloudNet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.player.ActivePotionEffect;
import net.renvetor.cities.actor.citizen.player.PlayerData;
import net.renvetor.cities.actor.citizen.player.PlayerDataFactory;
import net.renvetor.cities.actor.citizen.player.PlayerDataPacketTranslator;
import net.renvetor.cities.actor.citizen.player.PlayerDataRequestPacket;
import net.renvetor.cities.actor.citizen.player.PlayerDataResponsePacket;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.item.inventory.Inventory;
import net.renvetor.cities.item.inventory.InventoryFactory;
import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.cities.item.inventory.InventoryHolderPacketTranslator;
import net.renvetor.cities.item.inventory.InventoryType;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** Player data is saved by the server a player leaves and handed to the server the player joins. */
class PlayerDataTest {

  private static Injector node;
  /**
   * The names are kept apart from the clients because CloudNet places and moves players by server
   * name.
   */
  private static String farmName;
  private static String mallName;
  private static PacketClient farm;
  private static PacketClient mall;

  @BeforeAll
  static void connect() {
    node = CitiesGameServer.node();
    // One suffix for both names gives each run its own pair of servers.
    final String run = UUID.randomUUID().toString().substring(0, 8);
    farmName = "Farming-74-" + run;
    mallName = "Mall-74-" + run;
    farm = connect(farmName);
    mall = connect(mallName);
  }

  @AfterAll
  static void close() {
    TestNode.close(farm);
    TestNode.close(mall);
  }

  @Test
  void unknownPlayerIsNotFoundAndGetsAnEmptyInventorySnapshot() {
    final UUID player = UUID.randomUUID();

    // Nothing was ever saved for this player.
    final Result result = join(mall.sendPacket(new PlayerDataRequestPacket(player), Result.class));

    assertEquals(Status.NOT_FOUND, result.getStatus());
    // The check is awaited because the empty snapshot can land after the answer; it gets a
    // player_inventories row but no item rows.
    await("empty snapshot stored", () -> count("SELECT COUNT(*) FROM player_inventories WHERE player=?", player) == 1);
    assertEquals(0, count("SELECT COUNT(*) FROM player_inventory_items WHERE owner=?", player));
  }

  @Test
  void savedDataIsStoredAndLoadedBack() {
    final UUID player = UUID.randomUUID();
    // Level 12, one potion effect and three items: slots 0 and 40 of the player inventory and slot
    // 26 of the ender chest.
    final PlayerData data = data(player);

    join(farm.sendPacket(new PlayerDataResponsePacket(player, data), Object.class));

    // The inventory snapshot is written last.
    await("saved", () -> count("SELECT COUNT(*) FROM player_inventory_items WHERE owner=?", player) == 3);
    // One data row, and one effect row for the sample's single effect.
    assertEquals(1, count("SELECT COUNT(*) FROM player_data WHERE player=?", player));
    assertEquals(1, count("SELECT COUNT(*) FROM player_potion_effects WHERE player=?", player));
    // The first request takes the data the response left for 30 s; the next one reads the database.
    for (int request = 0; request < 2; request++) {
      final Result result = join(mall.sendPacket(new PlayerDataRequestPacket(player), Result.class));
      assertTrue(result.isOk(), "request " + request + ": " + result);
      // Both answers must equal data field by field, whether it comes from what the response left
      // or from the database.
      assertSameData(data, result.readData(PlayerData.class));
    }
  }

  @Test
  void aSecondResponseIsSavedAndReplacesTheDataTheFirstLeft() {
    final UUID player = UUID.randomUUID();
    // Level 13 tells the newer data apart from the first save's 12.
    final PlayerData newer = data(player, 13);

    join(farm.sendPacket(new PlayerDataResponsePacket(player, data(player)), Object.class));
    // The second save comes from mall, right after farm's save.
    join(mall.sendPacket(new PlayerDataResponsePacket(player, newer), Object.class));

    // Both saves remain as rows, and the request must still return the newer one.
    await("both saved", () -> count("SELECT COUNT(*) FROM player_data WHERE player=?", player) == 2);
    assertSameData(newer, join(mall.sendPacket(new PlayerDataRequestPacket(player), Result.class))
        .readData(PlayerData.class));
  }

  @Test
  void afterASwitchTheDataWaitsForThePreviousServer() throws InterruptedException {
    final UUID player = UUID.randomUUID();
    final CloudNet cloud = CloudNet.getInstance();
    // CloudNet first places the player on farm and then moves it to mall, so farm is the server
    // the player came from.
    cloud.addPlayer(player, farmName);
    try {
      cloud.movePlayer(player, mallName);

      final CompletableFuture<Result> request = mall.sendPacket(new PlayerDataRequestPacket(player), Result.class);
      // Half a second shows the request is waiting instead of answering from the database.
      Thread.sleep(500);
      assertFalse(request.isDone(), "the database is not asked while the previous server may still send");
      final PlayerData data = data(player);
      // farm's save is what completes the pending request.
      join(farm.sendPacket(new PlayerDataResponsePacket(player, data), Object.class));

      final Result result = join(request);
      assertTrue(result.isOk(), String.valueOf(result));
      assertSameData(data, result.readData(PlayerData.class));
    } finally {
      // The player leaves CloudNet even when an assertion fails, so no later test sees it.
      cloud.disconnectPlayer(player);
    }
  }

  private static PacketClient connect(String name) {
    final PacketClient client = CitiesGameServer.connect(name);
    // PlayerData and InventoryHolder both cross this connection, so each gets its translator.
    client.getPacketRegistry().registerTranslator(PlayerData.class, node.getInstance(PlayerDataPacketTranslator.class));
    client.getPacketRegistry().registerTranslator(InventoryHolder.class,
        node.getInstance(InventoryHolderPacketTranslator.class));
    return client;
  }

  private static PlayerData data(UUID player) {
    return data(player, 12);
  }

  private static PlayerData data(UUID player, int level) {
    final PlayerDataFactory factory = node.getInstance(PlayerDataFactory.class);
    final InventoryFactory inventories = node.getInstance(InventoryFactory.class);
    final ItemFactory items = node.getInstance(ItemFactory.class);
    final Citizen citizen = node.getInstance(ActorRepository.class).getCitizen(player);
    // Both inventories are created for the same citizen the data belongs to.
    final Inventory main = inventories.createStored(citizen, InventoryType.PLAYER);
    main.setItem(0, items.create(new byte[] {1, 2}));
    main.setItem(40, items.create(new byte[] {3}));
    final Inventory ender = inventories.createStored(citizen, InventoryType.ENDER_CHEST);
    ender.setItem(26, items.create(new byte[] {4, 5, 6}));
    final Set<Inventory> held = new HashSet<>(List.of(main, ender));
    // The single effect holds the literals that assertSameData expects for it.
    return factory.create(17.5, 5.5F, 1.25F, 18, 3, 0.75F, level, 6000L, true,
        List.of(factory.create("SPEED", 1, 200, false, true, true)), held);
  }

  private static void assertSameData(PlayerData expected, PlayerData actual) {
    // The scalar fields are compared as one list, so a failure shows all of them at once; the
    // float and double values must match exactly.
    assertEquals(List.of(expected.getHealth(), expected.getSaturation(), expected.getExhaustion(),
            expected.getFoodLevel(), expected.getSelectedItemSlot(), expected.getExp(), expected.getLevel(),
            expected.getPlayerTime(), expected.isPlayerTimeRelative()),
        List.of(actual.getHealth(), actual.getSaturation(), actual.getExhaustion(), actual.getFoodLevel(),
            actual.getSelectedItemSlot(), actual.getExp(), actual.getLevel(), actual.getPlayerTime(),
            actual.isPlayerTimeRelative()));
    // The effect and the inventories are checked on their own: the effect against literals, the
    // inventories slot by slot.
    assertEquals(1, actual.getPotionEffects().size());
    final ActivePotionEffect effect = actual.getPotionEffects().get(0);
    assertEquals(List.of("SPEED", 1, 200, false, true, true), List.of(effect.getTypeName(), effect.getAmplifier(),
        effect.getRemainingDuration(), effect.isAmbient(), effect.hasParticles(), effect.hasIcon()));
    assertEquals(2, actual.getInventories().size());
    for (InventoryType type : List.of(InventoryType.PLAYER, InventoryType.ENDER_CHEST)) {
      assertArrayEquals(bytes(expected.getInventory(type)), bytes(actual.getInventory(type)), type.name());
    }
  }

  /** The item bytes of every slot, empty slots as null. */
  static byte[][] bytes(Inventory inventory) {
    // The array length is the inventory size, so inventories of different sizes fail the
    // comparison even when their items match.
    final byte[][] slots = new byte[inventory.getSize()][];
    for (int slot = 0; slot < slots.length; slot++) {
      // A null slot stays null, so an empty slot and a filled one never compare equal.
      slots[slot] = inventory.getItem(slot) == null ? null : inventory.getItem(slot).getData();
    }
    return slots;
  }

  private static int count(String sql, UUID player) {
    // Reads through the database bound under the name citybuild in the node's injector.
    try (Connection connection = node.getInstance(Key.get(Database.class, Names.named("citybuild"))).getConnection();
         PreparedStatement statement = connection.prepareStatement(sql)) {
      statement.setString(1, player.toString());
      try (ResultSet resultSet = statement.executeQuery()) {
        // next() is not checked, because a COUNT(*) without GROUP BY always returns exactly one
        // row.
        resultSet.next();
        return resultSet.getInt(1);
      }
    } catch (SQLException e) {
      // SQL errors become AssertionError, so count can run inside the lambdas passed to await
      // without a throws clause.
      throw new AssertionError(e);
    }
  }
}

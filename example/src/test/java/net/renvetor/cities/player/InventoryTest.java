/*
 * Acts as a game server and sends InventoryResponsePacket to save a citizen's inventories and
 * InventoryRequestPacket to read them back. The connection registers the InventoryHolder
 * translator, so holders travel in both directions. One test saves twice and expects the second
 * save back, ender chest included. The other expects both packet kinds to be refused for a clan.
 */
package net.renvetor.cities.player;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.item.inventory.Inventory;
import net.renvetor.cities.item.inventory.InventoryFactory;
import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.cities.item.inventory.InventoryHolderPacketTranslator;
import net.renvetor.cities.item.inventory.InventoryRequestPacket;
import net.renvetor.cities.item.inventory.InventoryResponsePacket;
import net.renvetor.cities.item.inventory.InventoryType;
import net.renvetor.meybee.api.protocol.client.PacketClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** Game servers save a citizen's inventories in the cloud and request them back. */
class InventoryTest {

  /**
   * The node's injector, used to build citizens, items and inventories the way the node builds
   * them.
   */
  private static Injector node;
  private static PacketClient server;

  @BeforeAll
  static void connect() {
    node = CitiesGameServer.node();
    server = CitiesGameServer.connect("Farming-75-" + UUID.randomUUID().toString().substring(0, 8));
    // Holders cross this connection in both directions, so it needs the InventoryHolder
    // translator.
    server.getPacketRegistry().registerTranslator(InventoryHolder.class,
        node.getInstance(InventoryHolderPacketTranslator.class));
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void theNewestSavedInventoriesAreRequestedBack() {
    final UUID player = UUID.randomUUID();
    final ActorReference owner = ActorReference.createCitizen(player);
    // The first save holds only the player inventory, with {9} in slot 0, which the request must
    // not return.
    join(server.sendPacket(new InventoryResponsePacket(owner, holder(player, new byte[] {9})), Object.class));
    // The second save puts {1, 2} in slot 0 and adds an ender chest with {3} in slot 26.
    final InventoryHolder saved = holder(player, new byte[] {1, 2});
    final Inventory ender = node.getInstance(InventoryFactory.class).createStored(
        node.getInstance(ActorRepository.class).getCitizen(player), InventoryType.ENDER_CHEST);
    ender.setItem(26, node.getInstance(ItemFactory.class).create(new byte[] {3}));
    saved.addInventory(ender);
    // join waits for the node's answer to this save before the request is sent.
    join(server.sendPacket(new InventoryResponsePacket(owner, saved), Object.class));

    final InventoryHolder loaded = join(server.sendPacket(new InventoryRequestPacket(owner, false),
        InventoryHolder.class));

    // Two inventories, player and ender chest, show the second save replaced the first.
    assertEquals(2, loaded.getInventories().size());
    final Inventory main = loaded.getInventory(InventoryType.PLAYER);
    // The owner comes back as a Citizen with the same UUID.
    assertEquals(player, ((Citizen) main.getOwner()).getUniqueId());
    assertEquals(InventoryType.PLAYER.getSize(), main.getSize());
    assertArrayEquals(new byte[] {1, 2}, main.getItem(0).getData());
    // Slot 1 was never set and comes back as null.
    assertNull(main.getItem(1));
    assertArrayEquals(new byte[] {5}, main.getItem(40).getData());
    // The slot-by-slot comparison from PlayerDataTest.bytes also requires the empty slots to
    // match.
    assertArrayEquals(PlayerDataTest.bytes(ender), PlayerDataTest.bytes(loaded.getInventory(InventoryType.ENDER_CHEST)));
  }

  @Test
  void onlyCitizensHaveInventories() {
    final ActorReference clan = ActorReference.createClan(UUID.randomUUID());
    // An empty holder is enough, since the refusal depends on the owner type.
    final InventoryHolder empty = node.getInstance(InventoryFactory.class).createHolder(new HashSet<>());

    for (CompletableFuture<?> refused : List.of(
        server.sendPacket(new InventoryRequestPacket(clan, false), InventoryHolder.class),
        server.sendPacket(new InventoryResponsePacket(clan, empty), Object.class))) {
      // Each future must fail within 15 seconds; a normal answer or a timeout is not an
      // ExecutionException and fails assertThrows.
      final ExecutionException failure = assertThrows(ExecutionException.class, () -> refused.get(15, TimeUnit.SECONDS));
      // The cause's message must name citizens, and it is printed when it doesn't.
      assertTrue(failure.getCause().getMessage().contains("only supported for citizen"), failure.getCause().getMessage());
    }
  }

  /** A holder with the player inventory: the given item in slot 0 and {5} in slot 40. */
  private static InventoryHolder holder(UUID player, byte[] first) {
    final ItemFactory items = node.getInstance(ItemFactory.class);
    final Inventory main = node.getInstance(InventoryFactory.class).createStored(
        node.getInstance(ActorRepository.class).getCitizen(player), InventoryType.PLAYER);
    main.setItem(0, items.create(first));
    main.setItem(40, items.create(new byte[] {5}));
    final Set<Inventory> inventories = new HashSet<>(List.of(main));
    return node.getInstance(InventoryFactory.class).createHolder(inventories);
  }
}

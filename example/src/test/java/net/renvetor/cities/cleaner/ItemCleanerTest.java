/*
 * Drives the item cleaner's timer by hand on the test node and checks the packets that one full
 * cycle sends to a connected game server. The client records announce, clean and
 * notification-start packets into one list. run() is called for two cycles' worth of ticks. The
 * packets between the first and second clean are then turned into labels and compared with the
 * expected order.
 */
package net.renvetor.cities.cleaner;

import static net.renvetor.example.TestNode.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.cloud.item.cleaner.ServerItemCleanerService;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.item.cleaner.ItemsCleanAnnouncePacket;
import net.renvetor.cities.item.cleaner.ItemsCleanPacket;
import net.renvetor.cities.notifier.GlobalNotification;
import net.renvetor.cities.notifier.NotificationStartPacket;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/**
 * One cycle of the item cleaner as cities/item-cleaner.json sets it (900 ticks, announcements at
 * 300, 60, 30, 10, 5..1 ticks left, the notification after 840 ticks), ticked as its timer does.
 */
class ItemCleanerTest {

  @Test
  void aCycleAnnouncesNotifiesAndCleans() {
    final Injector node = CitiesGameServer.node();
    final ServerItemCleanerService cleaner = node.getInstance(ServerItemCleanerService.class);
    // A random suffix keeps the server name unique per run, so its registration does not clash
    // with other servers on the node.
    final String name = "Plot-cleaner-" + UUID.randomUUID().toString().substring(0, 8);
    final PacketClient server = CitiesGameServer.connect(name);
    try {
      // Ticking starts only after the node lists this server, so packets pushed during the cycle
      // can reach this client.
      await("the node knows the server", () -> node.getInstance(CloudServerService.class).getServers().stream()
          .anyMatch(known -> known.getCloudServiceInfo().getName().equals(name)));
      // Listeners add packets from the client's threads while the test thread reads them, hence a
      // copy-on-write list.
      final List<Packet> received = new CopyOnWriteArrayList<>();
      final PacketRegistry registry = server.getPacketRegistry();
      CitiesGameServer.record(registry, ItemsCleanAnnouncePacket.class, received);
      CitiesGameServer.record(registry, ItemsCleanPacket.class, received);
      CitiesGameServer.record(registry, NotificationStartPacket.class, received);

      // The cycle under way ends within 901 ticks; the next one takes 901 ticks.
      for (int i = 0; i < 2 * 901; i++) {
        cleaner.run();
      }
      // Delivery is asynchronous, so the test waits for both cleans before slicing the list.
      await("two cleans", () -> received.stream().filter(ItemsCleanPacket.class::isInstance).count() >= 2);

      final List<String> cycle = new ArrayList<>();
      // Takes the packets strictly between the first and second clean. With cleans at indices 3
      // and 14 this is subList(4, 14), one whole cycle. The partial cycle before index 3 is
      // dropped.
      for (Packet packet : received.subList(first(received, 0) + 1, first(received, first(received, 0) + 1))) {
        if (packet instanceof ItemsCleanAnnouncePacket announce) {
          cycle.add("announce " + announce.getRemainingTicks());
        } else if (packet instanceof NotificationStartPacket start
            && start.getNotification().getType() == GlobalNotification.Type.ITEM_REMOVE) {
          cycle.add("notify " + start.getNotification().getMaxTick() + "/" + start.getNotification().getTick());
        }
      }
      // The notification start falls between the 60 and 30 announcements because it begins after
      // 840 of 900 ticks, with 60 left. In 60/0, 60 is its max tick and 0 its starting tick.
      assertEquals(List.of("announce 300", "announce 60", "notify 60/0", "announce 30", "announce 10",
          "announce 5", "announce 4", "announce 3", "announce 2", "announce 1"), cycle);
    } finally {
      TestNode.close(server);
    }
  }

  /** The index of the first clean at or after the given index. */
  private static int first(List<Packet> received, int from) {
    for (int i = from; i < received.size(); i++) {
      if (received.get(i) instanceof ItemsCleanPacket) {
        return i;
      }
    }
    // If no clean is left, the test fails here instead of getting an index.
    throw new AssertionError("no clean after " + from);
  }
}

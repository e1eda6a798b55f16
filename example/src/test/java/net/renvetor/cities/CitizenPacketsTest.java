/*
 * Connects one Cities game server for the whole class and checks that grave stones and teleport
 * requests it sends are decoded by the node's global packet server with every field intact. The
 * received helper registers a listener on the node's registry, sends the packets one at a time,
 * and waits until at least that many have arrived before returning them.
 */
package net.renvetor.cities;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renvetor.cities.actor.citizen.gravestone.GraveStone;
import net.renvetor.cities.actor.citizen.gravestone.GraveStoneCreatePacket;
import net.renvetor.cities.actor.citizen.gravestone.GraveStoneImpl;
import net.renvetor.cities.actor.citizen.teleport.TeleportRequest;
import net.renvetor.cities.actor.citizen.teleport.TeleportRequestImpl;
import net.renvetor.cities.actor.citizen.teleport.TeleportRequestPacket;
import net.renvetor.cities.cluster.ServerReferenceImpl;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.location.CitizenLocation;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.cities.location.LocationFactory;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.server.PacketServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** Grave stones and teleport requests sent by a game server reach the cloud as they were sent. */
class CitizenPacketsTest {

  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = CitiesGameServer.connect("Plot-packets-" + UUID.randomUUID().toString().substring(0, 8));
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void graveStoneReachesTheCloudIntact() {
    // The location names its own server reference, separate from the connected client; after the
    // transfer only its equality is checked.
    final ExactLocation location = CitiesGameServer.node().getInstance(LocationFactory.class)
        .create(new ServerReferenceImpl("Plot-1", ServerType.PLOT), "world", -3.25, 70, 18, 45F, -5F);
    final GraveStone sent = new GraveStoneImpl();
    sent.setOwner(UUID.randomUUID());
    sent.setLocation(location);
    // A fixed timestamp with a millisecond part, so exact equality shows the milliseconds were not
    // lost.
    sent.setTimeCreated(new Date(1_700_000_000_123L));

    final GraveStone received = received(GraveStoneCreatePacket.class,
        new GraveStoneCreatePacket(sent)).get(0).getGraveStone();

    assertEquals(sent.getOwner(), received.getOwner());
    assertEquals(sent.getTimeCreated(), received.getTimeCreated());
    final ExactLocation at = (ExactLocation) received.getLocation();
    assertEquals(location.getServer(), at.getServer());
    // The int y of 70 comes back as the double 70.0. The chunk values follow from the coordinates:
    // floor(-3.25 / 16) = -1 for x and floor(18 / 16) = 1 for z.
    assertEquals(List.of("world", -3.25, 70.0, 18.0, 45F, -5F, -1, 1),
        List.of(at.getWorldName(), at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch(),
            at.getChunkX(), at.getChunkZ()));
  }

  @Test
  void teleportRequestsReachTheCloudIntactAndTargetTheRightCitizen() {
    final UUID sender = UUID.randomUUID();
    final UUID receiver = UUID.randomUUID();
    // The two requests use both types and each has its own id and time, so the loop below cannot
    // mistake one packet for the other.
    final TeleportRequest tpa = new TeleportRequestImpl(UUID.randomUUID(), TeleportRequest.Type.TO_RECEIVER,
        sender, receiver, new Date(1_700_000_000_456L));
    final TeleportRequest tpaHere = new TeleportRequestImpl(UUID.randomUUID(), TeleportRequest.Type.TO_SENDER,
        sender, receiver, new Date(1_700_000_000_789L));

    final List<TeleportRequestPacket> packets = received(TeleportRequestPacket.class,
        new TeleportRequestPacket(tpa), new TeleportRequestPacket(tpaHere));

    // Index order matches send order because received joins each send before it starts the next
    // one.
    for (int i = 0; i < 2; i++) {
      final TeleportRequest sent = i == 0 ? tpa : tpaHere;
      final TeleportRequest received = packets.get(i).getRequest();
      assertEquals(List.of(sent.getId(), sent.getType(), sender, receiver, sent.getTimeSent()),
          List.of(received.getId(), received.getType(), received.getSender(), received.getReceiver(),
              received.getTimeSent()));
    }
    // tpa takes the sender to the receiver; tpahere takes the receiver to the sender.
    assertEquals(receiver, packets.get(0).getRequest().getTarget());
    // For a TO_RECEIVER request, the target location is a CitizenLocation holding the receiver;
    // the cast throws if another kind of location comes back.
    assertEquals(receiver, ((CitizenLocation) packets.get(0).getRequest().getTargetLocation()).getCitizen());
    assertEquals(sender, packets.get(1).getRequest().getTarget());
  }

  /** Sends the packets in order and returns them as the cloud's registry decoded them. */
  @SafeVarargs
  private static <P extends Packet> List<P> received(Class<P> type, P... packets) {
    // A copy-on-write list, because the listener adds packets while the test thread polls the
    // list's size.
    final List<P> received = new CopyOnWriteArrayList<>();
    final PacketRegistry cloud = Meybee.getInstance().getProvider(PacketServer.class, "global").getPacketRegistry();
    // The listener replies with an already completed null future after storing each packet.
    cloud.registerListener(type, (connection, packet) -> {
      received.add(packet);
      return CompletableFuture.completedFuture(null);
    }, -1);
    for (P packet : packets) {
      join(server.sendPacket(packet, Object.class));
    }
    // The check uses at least rather than exactly, because the listener keeps adding any further
    // packets of the type that arrive.
    TestNode.await("the cloud got " + packets.length, () -> received.size() >= packets.length);
    return received;
  }
}

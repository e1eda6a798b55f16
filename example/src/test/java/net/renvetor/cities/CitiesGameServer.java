/*
 * Test helpers that start the shared test node and act as a Cities game server against it. connect
 * opens a client in the Cities cloud group and fills its packet registry from the packet factories
 * and translators in the node's own injector. record and broadcast let a test collect packets the
 * node pushes to that client and wait for one that matches.
 */
package net.renvetor.cities;

import com.google.inject.Injector;

import java.util.List;
import java.util.function.Predicate;

import net.renvetor.cities.actor.ActorReferencePacketTranslator;
import net.renvetor.cities.actor.citizen.gravestone.GraveStone;
import net.renvetor.cities.actor.citizen.gravestone.GraveStonePacketTranslator;
import net.renvetor.cities.actor.citizen.teleport.TeleportRequestPacketTranslator;
import net.renvetor.cities.cluster.ServerReferencePacketTranslator;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.cluster.protocol.PacketRegistryFiller;
import net.renvetor.cities.item.ItemPacketTranslator;
import net.renvetor.cities.job.protocol.CitizenChestJobPacketTranslator;
import net.renvetor.cities.job.protocol.CitizenJobPacketTranslator;
import net.renvetor.cities.job.protocol.JobPacketFactory;
import net.renvetor.cities.job.protocol.JobPacketTranslator;
import net.renvetor.cities.job.protocol.JobProtocolModule;
import net.renvetor.cities.location.LocationPacketTranslator;
import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;

/**
 * Test helpers: the node's Cities injector, and a game server of the "Cities" group that registers
 * the Cities packets and translators as a game server does.
 */
public final class CitiesGameServer {

  private CitiesGameServer() {
  }

  /** The injector CloudNetModule registered with Meybee. */
  public static Injector node() {
    // The node is started first, because the injector is fetched from Meybee and is only there
    // once the node has registered it.
    TestNode.start();
    return Meybee.getInstance().getProvider(Injector.class);
  }

  public static PacketClient connect(String name) {
    final Injector node = node();
    // Joining the Cities cloud group is what makes the node treat this client as one of its game
    // servers.
    final PacketClient client = TestNode.connect(name, Cities.CLOUD_GROUP_NAME);
    final PacketRegistry registry = client.getPacketRegistry();
    // Nothing keeps the filler object, so its registration happens inside the constructor.
    new PacketRegistryFiller(registry, node.getInstance(PacketFactory.class));
    new JobProtocolModule.RegistryFiller().register(registry, node.getInstance(JobPacketFactory.class));
    node.getInstance(ActorReferencePacketTranslator.class).register(registry);
    node.getInstance(ServerReferencePacketTranslator.class).register(registry);
    node.getInstance(LocationPacketTranslator.class).register(registry);
    node.getInstance(ItemPacketTranslator.class).register(registry);
    node.getInstance(TeleportRequestPacketTranslator.class).register(registry);
    // This translator takes a GraveStone provider from the injector and the registry as
    // constructor arguments, with no separate register call.
    new GraveStonePacketTranslator(node.getProvider(GraveStone.class), registry);
    node.getInstance(JobPacketTranslator.class).register(registry);
    node.getInstance(CitizenJobPacketTranslator.class).register(registry);
    node.getInstance(CitizenChestJobPacketTranslator.class).register(registry);
    return client;
  }

  /** Adds the packets of that type the node sends to the game server to the list. */
  public static <P extends Packet> void record(PacketRegistry registry, Class<P> type, List<Packet> received) {
    // Callers pass a CopyOnWriteArrayList, since packets are added by the listener while the test
    // thread reads the list.
    registry.registerListener(type, (SimplePacketListener<P>) (connection, packet) -> received.add(packet), 0);
  }

  /** Waits for a recorded packet of that type that matches, and returns the first one. */
  public static <P extends Packet> P broadcast(List<Packet> received, Class<P> type, Predicate<P> which) {
    // Polls through TestNode.await until a matching packet is present, then scans again for the
    // first match in arrival order; earlier packets of the same type that fail which are skipped.
    TestNode.await("a broadcast " + type.getSimpleName(), () -> received.stream()
        .anyMatch(packet -> type.isInstance(packet) && which.test(type.cast(packet))));
    return received.stream().filter(type::isInstance).map(type::cast).filter(which).findFirst().orElseThrow();
  }
}

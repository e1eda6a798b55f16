package net.renvetor.cities;

import com.google.inject.Injector;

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
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;

/**
 * Test helpers: the node's Cities injector, and a game server of the "Cities" group that registers
 * the Cities packets and translators as a game server does.
 */
public final class CitiesGameServer {

  private CitiesGameServer() {
  }

  /** The injector CloudNetModule registered with Meybee. */
  public static Injector node() {
    TestNode.start();
    return Meybee.getInstance().getProvider(Injector.class);
  }

  public static PacketClient connect(String name) {
    final Injector node = node();
    final PacketClient client = TestNode.connect(name, Cities.CLOUD_GROUP_NAME);
    final PacketRegistry registry = client.getPacketRegistry();
    new PacketRegistryFiller(registry, node.getInstance(PacketFactory.class));
    new JobProtocolModule.RegistryFiller().register(registry, node.getInstance(JobPacketFactory.class));
    node.getInstance(ActorReferencePacketTranslator.class).register(registry);
    node.getInstance(ServerReferencePacketTranslator.class).register(registry);
    node.getInstance(LocationPacketTranslator.class).register(registry);
    node.getInstance(ItemPacketTranslator.class).register(registry);
    node.getInstance(TeleportRequestPacketTranslator.class).register(registry);
    new GraveStonePacketTranslator(node.getProvider(GraveStone.class), registry);
    node.getInstance(JobPacketTranslator.class).register(registry);
    node.getInstance(CitizenJobPacketTranslator.class).register(registry);
    node.getInstance(CitizenChestJobPacketTranslator.class).register(registry);
    return client;
  }
}

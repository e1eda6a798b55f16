/*
 * Configures the Guice bindings for packet handling: an assisted-inject PacketFactory, the packet
 * translators, the GraveStone implementation and PacketRegistryFiller. The translators and the
 * filler are eager singletons, so they are built when the injector is created, and building the
 * filler fills the packet registry at that moment, using the factory bound here. GraveStone is the
 * one binding left unscoped.
 */
package net.renvetor.cities.cluster.protocol;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.actor.ActorReferencePacketTranslator;
import net.renvetor.cities.actor.citizen.gravestone.GraveStone;
import net.renvetor.cities.actor.citizen.gravestone.GraveStoneImpl;
import net.renvetor.cities.actor.citizen.gravestone.GraveStonePacketTranslator;
import net.renvetor.cities.actor.citizen.player.PlayerDataPacketTranslator;
import net.renvetor.cities.actor.citizen.player.PlayerDataRequestPacket;
import net.renvetor.cities.actor.citizen.player.PlayerDataResponsePacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenJoinRequestPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionPacketTranslator;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetServerPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetVanishPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStartPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStopPacket;
import net.renvetor.cities.actor.citizen.teleport.TeleportRequestPacketTranslator;
import net.renvetor.cities.cluster.ServerReferencePacketTranslator;
import net.renvetor.cities.farm.FarmWorldContextPacketTranslator;
import net.renvetor.cities.farm.FarmWorldPacketTranslator;
import net.renvetor.cities.farm.FarmWorldUnloadPacket;
import net.renvetor.cities.farm.FarmWorldUpdatePacket;
import net.renvetor.cities.farm.FarmWorldsGetWorldsResponsePacket;
import net.renvetor.cities.item.ItemPacketTranslator;
import net.renvetor.cities.item.inventory.InventoryHolderPacketTranslator;
import net.renvetor.cities.item.inventory.InventoryRequestPacket;
import net.renvetor.cities.item.inventory.InventoryResponsePacket;
import net.renvetor.cities.item.inventory.InventorySetItemPacket;
import net.renvetor.cities.location.LocationPacketTranslator;
import net.renvetor.cities.location.SendToLocationPacket;

public class PacketModule extends AbstractModule {

    @Override
    protected void configure() {
        // Each implement call maps a packet type to itself, so the factory method returning that
        // type constructs that very class, with assisted arguments taken from the call and the
        // rest from the injector. build(PacketFactory) generates the factory implementation whose
        // methods PacketRegistryFiller passes to the registry as suppliers.
        install(new FactoryModuleBuilder().implement(InventoryRequestPacket.class, InventoryRequestPacket.class)
                .implement(InventoryResponsePacket.class, InventoryResponsePacket.class)
                .implement(InventorySetItemPacket.class, InventorySetItemPacket.class)
                .implement(CitizenJoinRequestPacket.class, CitizenJoinRequestPacket.class)
                .implement(PlayerDataRequestPacket.class, PlayerDataRequestPacket.class)
                .implement(PlayerDataResponsePacket.class, PlayerDataResponsePacket.class)
                .implement(FarmWorldsGetWorldsResponsePacket.class, FarmWorldsGetWorldsResponsePacket.class)
                .implement(FarmWorldUpdatePacket.class, FarmWorldUpdatePacket.class)
                .implement(FarmWorldUnloadPacket.class, FarmWorldUnloadPacket.class)
                .implement(SendToLocationPacket.class, SendToLocationPacket.class)
                .implement(CitizenSessionStartPacket.class, CitizenSessionStartPacket.class)
                .implement(CitizenSessionStopPacket.class, CitizenSessionStopPacket.class)
                .implement(CitizenSessionSetServerPacket.class, CitizenSessionSetServerPacket.class)
                .implement(CitizenSessionSetVanishPacket.class, CitizenSessionSetVanishPacket.class)
                .build(PacketFactory.class));

        // Each translator is created once, at injector creation, rather than on first use.
        bind(ActorReferencePacketTranslator.class).asEagerSingleton();
        bind(PlayerDataPacketTranslator.class).asEagerSingleton();
        bind(CitizenSessionPacketTranslator.class).asEagerSingleton();
        bind(ServerReferencePacketTranslator.class).asEagerSingleton();
        bind(ItemPacketTranslator.class).asEagerSingleton();
        bind(InventoryHolderPacketTranslator.class).asEagerSingleton();
        bind(LocationPacketTranslator.class).asEagerSingleton();
        bind(FarmWorldPacketTranslator.class).asEagerSingleton();
        bind(FarmWorldContextPacketTranslator.class).asEagerSingleton();
        // Unscoped, so every injection of GraveStone gets a new GraveStoneImpl.
        bind(GraveStone.class).to(GraveStoneImpl.class);
        bind(GraveStonePacketTranslator.class).asEagerSingleton();
        bind(TeleportRequestPacketTranslator.class).asEagerSingleton();

        // Eager, so its constructor registers the packets as soon as the injector is built, with
        // the PacketFactory from the install above.
        bind(PacketRegistryFiller.class).asEagerSingleton();

    }

}

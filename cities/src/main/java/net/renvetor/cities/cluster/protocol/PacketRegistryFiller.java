/*
 * Registers the cluster's packet classes with the injected PacketRegistry, pairing each with a
 * number and, for most, a PacketFactory method that creates instances. The constructor runs the
 * registration, so it happens when Guice builds this class, which PacketModule binds as an eager
 * singleton. Of the 25 registrations, 17 carry a supplier and 8 pass only the class.
 */
package net.renvetor.cities.cluster.protocol;

import com.google.inject.Inject;

import net.renvetor.cities.actor.citizen.gravestone.GraveStoneCreatePacket;
import net.renvetor.cities.actor.citizen.player.PlayerDataRequestPacket;
import net.renvetor.cities.actor.citizen.player.PlayerDataResponsePacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenJoinRequestPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenRequestSessionsPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionChatPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetServerPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetVanishPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStartPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStopPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSynchronizePacket;
import net.renvetor.cities.actor.citizen.teleport.TeleportRequestPacket;
import net.renvetor.cities.actor.citizen.teleport.TeleportRequestRemovePacket;
import net.renvetor.cities.farm.FarmWorldCommandPacket;
import net.renvetor.cities.farm.FarmWorldGetWorldsPacket;
import net.renvetor.cities.farm.FarmWorldUnloadPacket;
import net.renvetor.cities.farm.FarmWorldUpdatePacket;
import net.renvetor.cities.farm.FarmWorldsGetWorldsResponsePacket;
import net.renvetor.cities.item.cleaner.ItemsCleanAnnouncePacket;
import net.renvetor.cities.item.cleaner.ItemsCleanPacket;
import net.renvetor.cities.item.inventory.InventoryRequestPacket;
import net.renvetor.cities.item.inventory.InventoryResponsePacket;
import net.renvetor.cities.item.inventory.InventorySetItemPacket;
import net.renvetor.cities.location.SendToLocationPacket;
import net.renvetor.cities.notifier.NotificationStartPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;

public class PacketRegistryFiller {

    /**
     * Registry shared with the rest of the program; this class only calls register on it.
     */
    private final PacketRegistry packetRegistry;
    private final PacketFactory factory;

    @Inject
    public PacketRegistryFiller(PacketRegistry packetRegistry, PacketFactory factory) {
        this.packetRegistry = packetRegistry;
        this.factory = factory;
        // Calling from the constructor means registration is complete once injection finishes;
        // calling registerPackets again repeats every call against the same registry.
        this.registerPackets();
    }

    public void registerPackets() {
        // Number, class and supplier go to the registry together; each supplier is a method
        // reference on the injected factory, so creating a packet goes through Guice assisted
        // injection.
        this.packetRegistry.register(54000, CitizenSessionStartPacket.class, this.factory::createCitizenSessionStart);
        this.packetRegistry.register(54001, CitizenSessionStopPacket.class, this.factory::createCitizenSessionStop);
        this.packetRegistry.register(54002, CitizenSessionSetServerPacket.class, this.factory::createCitizenSessionSetServer);
        this.packetRegistry.register(54115, CitizenRequestSessionsPacket.class, this.factory::createCitizenRequestSessions);
        this.packetRegistry.register(54116, CitizenSessionChatPacket.class, this.factory::createCitizenSessionChat);
        this.packetRegistry.register(54117, CitizenSessionSynchronizePacket.class, this.factory::createCitizenSessionSynchronize);

        // Calls are grouped by feature, not by number: 54115 to 54117 come before 54003, so the
        // calls are not in numeric order when adding one.
        this.packetRegistry.register(54003, InventoryRequestPacket.class, this.factory::createInventoryRequest);
        this.packetRegistry.register(54004, InventoryResponsePacket.class, this.factory::createInventoryResponse);
        this.packetRegistry.register(54005, InventorySetItemPacket.class, this.factory::createInventorySetItem);

        this.packetRegistry.register(54006, CitizenJoinRequestPacket.class, this.factory::createCitizenJoinRequest);

        this.packetRegistry.register(54007, PlayerDataRequestPacket.class, this.factory::createPlayerDataRequest);
        this.packetRegistry.register(54008, PlayerDataResponsePacket.class, this.factory::createPlayerDataResponse);

        this.packetRegistry.register(54009, FarmWorldsGetWorldsResponsePacket.class, this.factory::createFarmWorldsGetWorldsResponse);
        this.packetRegistry.register(54010, FarmWorldUpdatePacket.class, this.factory::createFarmWorldUpdate);

        this.packetRegistry.register(54011, SendToLocationPacket.class, this.factory::createSendToLocation);

        // The get-worlds and command packets are registered without a supplier, since PacketFactory
        // has no method for them.
        this.packetRegistry.register(54012, FarmWorldGetWorldsPacket.class);
        this.packetRegistry.register(54013, FarmWorldUnloadPacket.class, this.factory::createFarmWorldUnload);
        this.packetRegistry.register(54114, FarmWorldCommandPacket.class);

        // These six, like the get-worlds and command packets, are registered with only their
        // class.
        this.packetRegistry.register(54118, NotificationStartPacket.class);
        this.packetRegistry.register(54119, ItemsCleanPacket.class);
        this.packetRegistry.register(54120, ItemsCleanAnnouncePacket.class);
        this.packetRegistry.register(54121, GraveStoneCreatePacket.class);
        this.packetRegistry.register(54122, TeleportRequestPacket.class);
        this.packetRegistry.register(54123, TeleportRequestRemovePacket.class);
        // The vanish packet has a factory method, so unlike the six lines above it is registered
        // with a supplier.
        this.packetRegistry.register(54124, CitizenSessionSetVanishPacket.class, this.factory::createCitizenSessionSetVanish);
    }
}

/*
 * Declares paired creators for seventeen cluster packet types covering inventory, locations,
 * citizen sessions, player data and farm worlds. Senders call the overload that takes the packet's
 * fields. PacketRegistryFiller passes each no-argument overload as a method reference to
 * PacketRegistry.register together with a wire ID, so each pair must keep returning one class.
 */
package net.renvetor.cities.cluster.protocol;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.citizen.player.PlayerData;
import net.renvetor.cities.actor.citizen.player.PlayerDataRequestPacket;
import net.renvetor.cities.actor.citizen.player.PlayerDataResponsePacket;
import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenJoinRequestPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenRequestSessionsPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionChatPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetServerPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetVanishPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStartPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStopPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSynchronizePacket;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.farm.FarmWorld;
import net.renvetor.cities.farm.FarmWorldContext;
import net.renvetor.cities.farm.FarmWorldUnloadPacket;
import net.renvetor.cities.farm.FarmWorldUpdatePacket;
import net.renvetor.cities.farm.FarmWorldsGetWorldsResponsePacket;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.cities.item.inventory.InventoryRequestPacket;
import net.renvetor.cities.item.inventory.InventoryResponsePacket;
import net.renvetor.cities.item.inventory.InventorySetItemPacket;
import net.renvetor.cities.location.Location;
import net.renvetor.cities.location.SendToLocationPacket;

import org.jetbrains.annotations.Nullable;

/**
 * Guice assisted-inject factory built in PacketModule. Each packet type has two methods. The one
 * with parameters builds a packet to send. The no-argument one is the supplier
 * PacketRegistryFiller registers for building incoming packets before they are read.
 */
public interface PacketFactory {

    /**
     * Outgoing counterpart of the registry supplier for wire ID 54003; the remove flag is carried
     * alongside the actor reference.
     */
    InventoryRequestPacket createInventoryRequest(ActorReference actor, boolean remove);

    /**
     * Counterpart used by the registry. It needs its own no-argument assisted constructor on the
     * packet class.
     */
    InventoryRequestPacket createInventoryRequest();

    /**
     * Builds the reply paired with the request above; its empty form is registered under 54004,
     * next to the request's 54003.
     */
    InventoryResponsePacket createInventoryResponse(ActorReference actor, InventoryHolder inventory);

    InventoryResponsePacket createInventoryResponse();

    /**
     * The item may be null.
     */
    InventorySetItemPacket createInventorySetItem(String inventoryId, int slot, @Nullable Item item);

    /**
     * Registered as the supplier for 54005, the last of the three inventory IDs.
     */
    InventorySetItemPacket createInventorySetItem();

    /**
     * Sends a player, identified by UUID, to a location; the empty overload below backs wire ID
     * 54011.
     */
    SendToLocationPacket createSendToLocation(UUID playerId, Location location);

    SendToLocationPacket createSendToLocation();


    /**
     * Wraps a whole session object, while the stop packet below carries only the player's UUID;
     * registered under 54000.
     */
    CitizenSessionStartPacket createCitizenSessionStart(CitizenSession session);

    CitizenSessionStartPacket createCitizenSessionStart();

    /**
     * Registered under 54001, right after the start packet.
     */
    CitizenSessionStopPacket createCitizenSessionStop(UUID playerUUID);

    CitizenSessionStopPacket createCitizenSessionStop();

    /**
     * The location may be null.
     */
    CitizenSessionSetServerPacket createCitizenSessionSetServer(UUID playerUUID, ServerReference server, @Nullable Location location);

    /**
     * Supplier for 54002; an incoming instance is built empty and only then filled by reading, so
     * the nullable location is decided by the sender.
     */
    CitizenSessionSetServerPacket createCitizenSessionSetServer();

    /**
     * Its empty overload is registered under 54124, in the upper ID range rather than beside the
     * other session IDs.
     */
    CitizenSessionSetVanishPacket createCitizenSessionSetVanish(UUID playerUUID, boolean vanished);

    CitizenSessionSetVanishPacket createCitizenSessionSetVanish();

    /**
     * Supplier target for wire ID 54006.
     */
    CitizenJoinRequestPacket createCitizenJoinRequest(UUID player);

    CitizenJoinRequestPacket createCitizenJoinRequest();

    /**
     * This return type has no implement() entry in PacketModule, so Guice builds the return type
     * itself.
     */
    CitizenRequestSessionsPacket createCitizenRequestSessions(List<CitizenSession> sessions);

    /**
     * Registered under 54115, the first upper-range ID that has a supplier.
     */
    CitizenRequestSessionsPacket createCitizenRequestSessions();

    /**
     * The channelServer argument is a ServerType rather than a ServerReference; the empty form
     * backs 54116.
     */
    CitizenSessionChatPacket createCitizenSessionChat(UUID player, String message, ServerType channelServer);

    CitizenSessionChatPacket createCitizenSessionChat();

    /**
     * Registered under 54117.
     */
    CitizenSessionSynchronizePacket createCitizenSessionSynchronize(UUID player, boolean updateCosmetics);

    CitizenSessionSynchronizePacket createCitizenSessionSynchronize();

    /**
     * Request and response share the same UUID parameter type and take consecutive IDs, 54007 and
     * 54008.
     */
    PlayerDataRequestPacket createPlayerDataRequest(UUID id);

    PlayerDataRequestPacket createPlayerDataRequest();

    PlayerDataResponsePacket createPlayerDataResponse(UUID id, PlayerData data);

    PlayerDataResponsePacket createPlayerDataResponse();

    /**
     * Reply to the get-worlds packet, which has no creator here; this reply is registered under
     * 54009.
     */
    FarmWorldsGetWorldsResponsePacket createFarmWorldsGetWorldsResponse(Set<FarmWorld> worlds);

    FarmWorldsGetWorldsResponsePacket createFarmWorldsGetWorldsResponse();

    /**
     * Contexts are keyed by an Integer, the same type as the world id that the unload packet
     * takes; supplier for 54010.
     */
    FarmWorldUpdatePacket createFarmWorldUpdate(Map<Integer, FarmWorldContext> contexts);

    FarmWorldUpdatePacket createFarmWorldUpdate();

    /**
     * The only farm-world packet besides the two above with a creator; its empty form backs 54013,
     * while 54012 and 54114 are registered without a supplier.
     */
    FarmWorldUnloadPacket createFarmWorldUnload(int worldId);

    FarmWorldUnloadPacket createFarmWorldUnload();

}

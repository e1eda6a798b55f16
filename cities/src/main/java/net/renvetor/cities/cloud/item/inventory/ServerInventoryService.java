/*
 * Serves inventories over the packet protocol. A request packet is answered by loading the
 * citizen's newest snapshot from InventoryDatabase, and a response packet carrying a holder is
 * saved back as a new snapshot. Both paths go through requestInventory and saveInventory, which
 * accept only citizen actor references and parse the raw identifier as a UUID.
 */
package net.renvetor.cities.cloud.item.inventory;

import com.google.inject.Inject;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorType;
import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.cities.item.inventory.InventoryRequestPacket;
import net.renvetor.cities.item.inventory.InventoryResponsePacket;
import net.renvetor.cities.item.inventory.InventoryService;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ServerInventoryService implements InventoryService, PacketListener<InventoryRequestPacket> {
    @Inject private InventoryDatabase database;

    /**
     * Called by injection to register both listeners at priority 0; the response packet uses a
     * lambda because this class implements the listener type only for request packets.
     */
    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerListener(InventoryRequestPacket.class, this, 0);
        packetRegistry.registerListener(InventoryResponsePacket.class, (PacketListener) (connection, packet) -> onEvent((InventoryResponsePacket) packet), 0);
    }

    @Override
    public CompletableFuture<InventoryHolder> requestInventory(ActorReference ownerReference) {
        // Non-citizen owners are rejected by throwing synchronously, before any future is created.
        if (ownerReference.type() != ActorType.CITIZEN) {
            throw new UnsupportedOperationException("Inventories are currently only supported for citizen");
        }
        // rawIdentifier must be a UUID string, otherwise UUID.fromString throws
        // IllegalArgumentException.
        return database.load(UUID.fromString(ownerReference.rawIdentifier()));
    }

    @Override
    public CompletableFuture<Void> saveInventory(ActorReference ownerReference, InventoryHolder inventoryHolder) {
        if (ownerReference.type() != ActorType.CITIZEN) {
            throw new UnsupportedOperationException("Inventories are currently only supported for citizen");
        }
        return database.save(UUID.fromString(ownerReference.rawIdentifier()), inventoryHolder);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, InventoryRequestPacket packet) {
        // The loaded holder is passed to continueHandling once the load future completes.
        return requestInventory(packet.getTarget_()).thenApply(this::continueHandling);
    }

    public CompletableFuture<HandleResult> onEvent(InventoryResponsePacket packet) {
        // The save yields no value, so handling continues with no payload once the save finishes.
        return saveInventory(packet.getOwnerReference(), packet.getInventoryHolder()).thenApply(unused -> continueHandling());
    }
}

/*
 * Carries an owner reference together with that owner's inventory holder; ClientInventoryService
 * sends it to save a holder. The holder is written with InventoryHolder.class, so it passes
 * through InventoryHolderPacketTranslator, and reading rebuilds a new holder from stored
 * inventories rather than returning the object that was sent.
 */
package net.renvetor.cities.item.inventory;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class InventoryResponsePacket extends Packet {

    private ActorReference ownerReference;
    private InventoryHolder inventoryHolder;

    @AssistedInject
    public InventoryResponsePacket(@Assisted ActorReference ownerReference, @Assisted InventoryHolder inventoryHolder) {
        this.ownerReference = ownerReference;
        this.inventoryHolder = inventoryHolder;
    }

    /**
     * Decoding form: both fields stay null until read runs.
     */
    @AssistedInject
    public InventoryResponsePacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.write(this.ownerReference);
        ctx.write(this.inventoryHolder, InventoryHolder.class);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.ownerReference = ctx.read(ActorReference.class);
        this.inventoryHolder = ctx.read(InventoryHolder.class);
    }

    public ActorReference getOwnerReference() {
        return this.ownerReference;
    }

    public InventoryHolder getInventoryHolder() {
        return this.inventoryHolder;
    }

}

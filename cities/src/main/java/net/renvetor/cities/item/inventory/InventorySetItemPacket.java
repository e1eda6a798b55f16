/*
 * Announces that one slot of an inventory, named by its string id, now holds the given item,
 * optionally tagged with the sending server. ClientInventoryService applies it to the cached
 * inventory whose getId matches. Fields are written as id, slot as a variable-length int, item,
 * then sender, and read in that order.
 */
package net.renvetor.cities.item.inventory;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.item.Item;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class InventorySetItemPacket extends Packet {

    private String inventoryId;
    private int slot;
    /**
     * onEvent passes this to Inventory.setItem, where null is the value removeItem uses to clear a
     * slot.
     */
    private Item item;

    /**
     * Not read by the inventory service; it travels with the packet for receivers that need the
     * origin.
     */
    private ServerReference sender;

    @AssistedInject
    public InventorySetItemPacket(@Assisted String inventoryId, @Assisted int slot, @Assisted Item item, @Assisted ServerReference sender) {
        this.inventoryId = inventoryId;
        this.slot = slot;
        this.item = item;
        this.sender = sender;
    }

    @AssistedInject
    public InventorySetItemPacket(@Assisted String inventoryId, @Assisted int slot, @Assisted Item item) {
        // Leaves the sender null, for callers that have no server to name.
        this(inventoryId, slot, item, null);
    }

    /**
     * Decoding form: fields keep their defaults until read runs.
     */
    @AssistedInject
    public InventorySetItemPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeString(this.inventoryId);
        ctx.writeVarInt(this.slot);
        ctx.write(this.item, Item.class);
        ctx.write(this.sender, ServerReference.class);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.inventoryId = ctx.readString();
        this.slot = ctx.readVarInt();
        this.item = ctx.read(Item.class);
        this.sender = ctx.read(ServerReference.class);
    }

    public String getInventoryId() {
        return this.inventoryId;
    }

    public int getSlot() {
        return this.slot;
    }

    public Item getItem() {
        return this.item;
    }

    public ServerReference getSender() {
        return this.sender;
    }

}

/*
 * Asks for an owner's inventory holder. The remove flag separates a load (false) from the notice
 * ClientInventoryService sends when its cached entry expires (true). Fields go out as reference,
 * then flag, and are read back in that order.
 */
package net.renvetor.cities.item.inventory;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class InventoryRequestPacket extends Packet {

    private ActorReference target_;
    private boolean remove;

    @AssistedInject
    public InventoryRequestPacket(@Assisted ActorReference target_, @Assisted boolean remove) {
        this.target_ = target_;
        this.remove = remove;
    }

    /**
     * Decoding form: the target stays null and remove stays false until read runs.
     */
    @AssistedInject
    public InventoryRequestPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.write(this.target_);
        ctx.writeBoolean(this.remove);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.target_ = ctx.read(ActorReference.class);
        this.remove = ctx.readBoolean();
    }

    public ActorReference getTarget_() {
        return this.target_;
    }

    public boolean isRemove() {
        return this.remove;
    }

}

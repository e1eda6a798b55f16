/*
 * Announces how many ticks remain. The count is sent with writeInt rather than the writeVarInt
 * used by many other packets, and read back with readInt.
 */
package net.renvetor.cities.item.cleaner;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class ItemsCleanAnnouncePacket extends Packet {

    private int remainingTicks;

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeInt(this.remainingTicks);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.remainingTicks = ctx.readInt();
    }

    public ItemsCleanAnnouncePacket(int remainingTicks) {
        this.remainingTicks = remainingTicks;
    }

    /**
     * Decoding form: remainingTicks stays 0 until read runs.
     */
    public ItemsCleanAnnouncePacket() {
    }

    public int getRemainingTicks() {
        return this.remainingTicks;
    }

}

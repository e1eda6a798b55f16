/*
 * Carries one int id in a packet. write and read each handle that single int through the context,
 * so the two must stay in the same order and format.
 */
package net.renvetor.shop.common.pass.protocol;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class PassExpirePacket extends Packet {
    private int id;
    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeInt(id);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        id = ctx.readInt();
    }

    public PassExpirePacket(int id) {
        this.id = id;
    }
    /**
     * Leaves id at zero until read fills it from the context.
     */
    public PassExpirePacket() {
    }

    public int getId() {
        return id;
    }
}

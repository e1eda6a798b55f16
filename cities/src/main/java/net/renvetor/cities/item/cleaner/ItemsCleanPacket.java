/*
 * A packet with no payload: write and read do nothing, so only its registered type tells the
 * receiver what happened.
 */
package net.renvetor.cities.item.cleaner;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class ItemsCleanPacket extends Packet {

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
    }

}

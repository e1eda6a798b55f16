/*
 * Carries no data, because write and read both do nothing, so the packet has no body of its own
 * beyond its registered id.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class PartyLoadPacket extends Packet {

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {

    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {

    }
}

/*
 * Carries one player UUID, written and read directly on the raw ByteBuf. The no-argument
 * constructor leaves player null until read fills it, so a received packet is empty until it has
 * been decoded.
 */
package net.renvetor.cities.actor.citizen.session.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJoinRequestPacket extends Packet
{
    private UUID player;


    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException
    {
        writeUUID(byteBuf, player);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException
    {
        player = readUUID(byteBuf);
    }

    public CitizenJoinRequestPacket(UUID player)
    {
        this.player = player;
    }

    public CitizenJoinRequestPacket()
    {
    }

    public UUID getPlayer()
    {
        return player;
    }
}

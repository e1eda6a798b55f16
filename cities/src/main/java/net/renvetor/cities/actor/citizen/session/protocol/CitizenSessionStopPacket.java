/*
 * Ends a citizen's session, carrying only the citizen UUID. Unlike the PacketContext-based packets
 * it writes and reads directly on the raw ByteBuf with the Packet base class UUID helpers.
 */
package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenSessionStopPacket extends Packet
{
    private UUID citizenIdentifier;

    @AssistedInject
    public CitizenSessionStopPacket(@Assisted UUID citizenIdentifier)
    {
        this.citizenIdentifier = citizenIdentifier;
    }

    @AssistedInject
    public CitizenSessionStopPacket()
    {
    }

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException
    {
        writeUUID(byteBuf, citizenIdentifier);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException
    {
        citizenIdentifier = readUUID(byteBuf);
    }

    public UUID getCitizenIdentifier()
    {
        return citizenIdentifier;
    }
}

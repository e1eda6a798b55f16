/*
 * Announces a new session by sending the whole CitizenSession. The session goes through the
 * registered CitizenSession translator, so the receiver gets a new object built by its own
 * factory, not the sender's instance.
 */
package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenSessionStartPacket extends Packet
{
    private CitizenSession session;

    @AssistedInject
    public CitizenSessionStartPacket(@Assisted CitizenSession session)
    {
        this.session = session;
    }

    @AssistedInject
    public CitizenSessionStartPacket()
    {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException
    {
        ctx.write(session, CitizenSession.class);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException
    {
        session = ctx.read(CitizenSession.class);
    }

    public CitizenSession getSession()
    {
        return session;
    }
}

/*
 * Carries a list of citizen sessions. Each entry is written and read through the translator
 * registered for CitizenSession, so every entry costs a citizen UUID, a server reference and a
 * vanish flag on the wire.
 */
package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.ArrayList;
import java.util.List;

import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenRequestSessionsPacket extends Packet
{
    private List<CitizenSession> sessions;

    @AssistedInject
    public CitizenRequestSessionsPacket(@Assisted List<CitizenSession> sessions)
    {
        // A null list becomes an empty one, so write always has a list to encode.
        this.sessions = sessions == null ? new ArrayList<>() : sessions;
    }

    @AssistedInject
    public CitizenRequestSessionsPacket()
    {
        this.sessions = new ArrayList<>();
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException
    {
        ctx.writeList(sessions, session -> ctx.write(session, CitizenSession.class));
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException
    {
        // Replaces the list with a newly decoded one; any list given to the constructor is
        // dropped.
        sessions = ctx.readList(() -> ctx.read(CitizenSession.class));
    }

    public List<CitizenSession> getSessions()
    {
        return sessions;
    }
}

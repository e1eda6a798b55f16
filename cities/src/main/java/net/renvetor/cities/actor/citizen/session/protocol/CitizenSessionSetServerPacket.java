package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.UUID;

import javax.annotation.Nullable;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Moves a citizen to another server, optionally with a target location. The wire layout is citizen
 * UUID, server reference, a presence flag and then the location only if that flag is true.
 */
public class CitizenSessionSetServerPacket extends Packet
{
    private UUID citizenIdentifier;
    private ServerReference serverReference;
    private Location location;

    @AssistedInject
    public CitizenSessionSetServerPacket(@Assisted UUID citizenIdentifier, @Assisted ServerReference serverReference, @Assisted @Nullable Location location)
    {
        this.citizenIdentifier = citizenIdentifier;
        this.serverReference = serverReference;
        this.location = location;
    }

    @AssistedInject
    public CitizenSessionSetServerPacket()
    {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException
    {
        ctx.writeUUID(citizenIdentifier);
        ctx.write(serverReference, ServerReference.class);
        // The flag lets read know whether a location follows, so a null location costs one
        // boolean.
        ctx.writeBoolean(location != null);
        if (location != null)
        {
            ctx.write(location, Location.class);
        }
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException
    {
        citizenIdentifier = ctx.readUUID();
        serverReference = ctx.read(ServerReference.class);
        // When the flag is false, location keeps its previous value, which is null on a packet
        // built with the no-argument constructor.
        if (ctx.readBoolean())
        {
            location = ctx.read(Location.class);
        }
    }

    public UUID getCitizenIdentifier()
    {
        return citizenIdentifier;
    }

    public ServerReference getServerReference()
    {
        return serverReference;
    }

    public Location getLocation()
    {
        return location;
    }
}

/*
 * Sets a citizen's vanish state across the cluster, carrying only the citizen UUID and the new
 * flag. Fields are written and read in that same order.
 */
package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenSessionSetVanishPacket extends Packet
{
    private UUID citizenIdentifier;
    private boolean vanish;

    @AssistedInject
    public CitizenSessionSetVanishPacket(@Assisted UUID citizenIdentifier, @Assisted boolean vanish)
    {
        this.citizenIdentifier = citizenIdentifier;
        this.vanish = vanish;
    }

    @AssistedInject
    public CitizenSessionSetVanishPacket()
    {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException
    {
        // read must consume these two values in this order, or the boolean would be taken from
        // UUID bytes.
        ctx.writeUUID(citizenIdentifier);
        ctx.writeBoolean(vanish);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException
    {
        citizenIdentifier = ctx.readUUID();
        vanish = ctx.readBoolean();
    }

    public UUID getCitizenIdentifier()
    {
        return citizenIdentifier;
    }

    public boolean isVanish()
    {
        return vanish;
    }
}

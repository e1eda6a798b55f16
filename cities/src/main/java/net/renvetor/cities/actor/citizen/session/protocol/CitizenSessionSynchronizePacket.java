package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Asks for a player's session to be synchronised, with a flag for whether cosmetics should also be
 * updated. The UUID is written before the boolean and read back in that order.
 */
public class CitizenSessionSynchronizePacket extends Packet
{
    private UUID player;
    private boolean updateCosmetics;

    @AssistedInject
    public CitizenSessionSynchronizePacket(@Assisted UUID player, @Assisted boolean updateCosmetics)
    {
        this.player = player;
        this.updateCosmetics = updateCosmetics;
    }

    @AssistedInject
    public CitizenSessionSynchronizePacket()
    {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException
    {
        ctx.writeUUID(player);
        ctx.writeBoolean(updateCosmetics);

    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException
    {
        player = ctx.readUUID();
        updateCosmetics = ctx.readBoolean();
    }

    public UUID getPlayer()
    {
        return player;
    }

    public boolean isUpdateCosmetics()
    {
        return updateCosmetics;
    }
}

/*
 * Carries a chat message from one player together with a server type. The fields go on the wire in
 * this order: player UUID, message string, server type ordinal as an int. Both write and read must
 * keep that order.
 */
package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.UUID;

import net.renvetor.cities.cluster.ServerType;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenSessionChatPacket extends Packet
{
    private UUID player;
    private String message;
    private ServerType serverType;

    @AssistedInject
    public CitizenSessionChatPacket(@Assisted UUID player, @Assisted String message, @Assisted ServerType serverType)
    {
        this.player = player;
        this.message = message;
        this.serverType = serverType;
    }

    @AssistedInject
    public CitizenSessionChatPacket()
    {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException
    {
        ctx.writeUUID(player);
        ctx.writeString(message);
        // Only the ordinal is sent, so sender and receiver need the same ServerType constants in
        // the same order; a null serverType fails here.
        ctx.writeInt(serverType.ordinal());
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException
    {
        player = ctx.readUUID();
        message = ctx.readString();
        // The int indexes values(), so a sent 1 becomes the second declared constant, and a number
        // outside the range throws ArrayIndexOutOfBoundsException.
        serverType = ServerType.values()[ctx.readInt()];
    }

    public UUID getPlayer()
    {
        return player;
    }

    public String getMessage()
    {
        return message;
    }

    public ServerType getServerType()
    {
        return serverType;
    }
}

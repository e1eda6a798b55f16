/*
 * Asks for a player's friend list and pending requests, and carries only that player's UUID. The
 * response comes back as a separate load response packet.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Send request about friend list loading
 */
public class FriendUserLoadPacket extends Packet {
    private UUID player;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        // The single UUID is the whole payload, matching write.
        player = readUUID(byteBuf);
    }

    public FriendUserLoadPacket(UUID player) {
        this.player = player;
    }

    /**
     * Leaves the id null until read fills it.
     */
    public FriendUserLoadPacket() {
    }

    public UUID getPlayer() {
        return player;
    }
}

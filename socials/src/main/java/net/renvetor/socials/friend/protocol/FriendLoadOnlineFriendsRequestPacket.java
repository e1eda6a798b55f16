/*
 * Asks for the online friends of one player and carries only that player's UUID.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Send request about online friends list loading
 */
public class FriendLoadOnlineFriendsRequestPacket extends Packet {
    private UUID player;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
    }

    public FriendLoadOnlineFriendsRequestPacket(UUID player) {
        this.player = player;
    }

    /**
     * Leaves the id null until read fills it.
     */
    public FriendLoadOnlineFriendsRequestPacket() {
    }

    public UUID getPlayer() {
        return player;
    }
}

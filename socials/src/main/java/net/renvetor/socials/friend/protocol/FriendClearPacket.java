/*
 * Asks for a player's whole friend list to be cleared, and carries only that player's UUID. The
 * no-arg constructor leaves the id null until read fills it.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Send request about friend list clearing
 */
public class FriendClearPacket extends Packet implements FriendPacket {
    private UUID player;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        // The single UUID is the whole payload, so read takes exactly one id back.
        writeUUID(byteBuf, player);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
    }

    public FriendClearPacket(UUID player) {
        this.player = player;
    }

    public FriendClearPacket() {
    }

    @Override
    public UUID getPlayer() {
        return player;
    }
}

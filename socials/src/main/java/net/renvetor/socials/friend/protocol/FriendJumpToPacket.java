/*
 * Carries a jump-to action from one player toward a target player as two UUIDs. Both write and
 * read use the order player, then target.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Send request about JumpTo action
 */
public class FriendJumpToPacket extends Packet implements FriendTargetPacket {
    private UUID player, target;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeUUID(byteBuf, target);
    }

    /**
     * The read order mirrors write, so the first id is the acting player and the second is the
     * target.
     */
    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        target = readUUID(byteBuf);
    }

    public FriendJumpToPacket(UUID player, UUID target) {
        this.player = player;
        this.target = target;
    }

    /**
     * Leaves both ids null until read decodes them.
     */
    public FriendJumpToPacket() {
    }

    @Override
    public UUID getPlayer() {
        return player;
    }

    @Override
    public UUID getTarget_() {
        return target;
    }
}

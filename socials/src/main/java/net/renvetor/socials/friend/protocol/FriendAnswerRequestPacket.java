/*
 * Carries a player's answer to a friendship request from a target as two UUIDs followed by an
 * accept flag. Both write and read use the order player, target, accept.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Send request about answer of friendship request
 */
public class FriendAnswerRequestPacket extends Packet implements FriendPacket {
    private UUID player, target;
    private boolean accept;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeUUID(byteBuf, target);
        // The flag is written after both UUIDs, so a reader must take the two ids before it reads
        // the boolean.
        byteBuf.writeBoolean(accept);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        target = readUUID(byteBuf);
        accept = byteBuf.readBoolean();
    }

    public FriendAnswerRequestPacket(UUID player, UUID target, boolean accept) {
        this.player = player;
        this.target = target;
        this.accept = accept;
    }

    /**
     * Leaves the ids null and accept false until read runs.
     */
    public FriendAnswerRequestPacket() {
    }

    @Override
    public UUID getPlayer() {
        return player;
    }

    /**
     * This class implements only FriendPacket, so code that dispatches on FriendTargetPacket does
     * not treat this packet as a target packet.
     */
    public UUID getTarget_() {
        return target;
    }

    public boolean isAccept() {
        return accept;
    }
}

/*
 * Sets the favorite status of a target friend for a player. It carries two UUIDs followed by a
 * boolean flag, in the order player, target, favorite, for both write and read.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Send request about favorite status setting
 */
public class FriendSetFavoritePacket extends Packet implements FriendTargetPacket {
    private UUID player, target;
    private boolean favorite;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeUUID(byteBuf, target);
        // The flag comes last, after both ids, and read takes it in that same position.
        byteBuf.writeBoolean(favorite);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        target = readUUID(byteBuf);
        // Reading the boolean before the ids would take a byte of the player UUID as the flag.
        favorite = byteBuf.readBoolean();
    }

    public FriendSetFavoritePacket(UUID player, UUID target, boolean favorite) {
        this.player = player;
        this.target = target;
        this.favorite = favorite;
    }

    /**
     * Leaves the ids null and favorite false until read fills them.
     */
    public FriendSetFavoritePacket() {
    }

    @Override
    public UUID getPlayer() {
        return player;
    }

    @Override
    public UUID getTarget_() {
        return target;
    }

    /**
     * True marks the target as a favorite, and false clears the mark.
     */
    public boolean isFavorite() {
        return favorite;
    }
}

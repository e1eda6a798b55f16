/*
 * Sends a new friend request for a player, made of the player's UUID, the request target's UUID
 * and the request date. The date goes on the wire as epoch milliseconds in var-long form.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.Date;
import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.friend.FriendRequest;

/**
 * Send request about new friend request
 */
public class FriendRequestPacket extends Packet implements FriendPacket {
    private UUID player;
    private FriendRequest request;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeUUID(byteBuf, request.target());
        // Only the millisecond value of the date is sent; for example, a date at 1500 ms is
        // written as the var long 1500.
        writeVarLong(request.requestDate().getTime(), byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        // The request is rebuilt from the target id and a new Date from the same milliseconds, so
        // the time survives to the millisecond.
        request = new FriendRequest(readUUID(byteBuf), new Date(readVarLong(byteBuf)));
    }

    public FriendRequestPacket(UUID player, FriendRequest request) {
        this.player = player;
        this.request = request;
    }

    /**
     * Leaves player and request null until read runs.
     */
    public FriendRequestPacket() {
    }

    @Override
    public UUID getPlayer() {
        return player;
    }

    public FriendRequest getRequest() {
        return request;
    }
}

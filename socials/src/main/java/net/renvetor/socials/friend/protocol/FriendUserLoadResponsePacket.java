/*
 * Carries a loaded friend list and pending requests back as two length-prefixed lists written with
 * the packet's list helpers. Friends come first, and each one is a UUID plus a favorite flag.
 * Requests follow, and each one is a target UUID plus its date as epoch milliseconds in var-long
 * form. Read decodes the two lists in that same order.
 */
package net.renvetor.socials.friend.protocol;

import io.netty.buffer.ByteBuf;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.friend.FriendRequest;

/**
 * Send friend list loading response
 */
public class FriendUserLoadResponsePacket extends Packet {
    private List<FriendData> friends;
    private List<FriendRequest> requests;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        // Each friend entry is written as its UUID followed by its favorite boolean, so a single
        // entry's order has to match the reader lambda.
        writeList(byteBuf, friends, (friendBuf, friendData) -> {
            writeUUID(friendBuf, friendData.uniqueId());
            friendBuf.writeBoolean(friendData.favorite());
        });
        // The request list must come after the friend list, because read takes the friends first.
        writeList(byteBuf, requests, (requestBuf, request) -> {
            writeUUID(requestBuf, request.target());
            writeVarLong(request.requestDate().getTime(), requestBuf);
        });
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        // The reader lambda takes the UUID before the boolean, which mirrors the writer.
        friends = readList(byteBuf, friendBuf -> new FriendData(readUUID(friendBuf), friendBuf.readBoolean()));
        // Each request's date is rebuilt from the var-long milliseconds; for example, 2000 becomes
        // a Date at 2000 ms.
        requests = readList(byteBuf, requestBuf -> new FriendRequest(readUUID(requestBuf), new Date(readVarLong(requestBuf))));
    }

    public FriendUserLoadResponsePacket(List<FriendData> friends, List<FriendRequest> requests) {
        this.friends = friends;
        this.requests = requests;
    }

    /**
     * Leaves both lists null until read fills them.
     */
    public FriendUserLoadResponsePacket() {
    }

    public List<FriendData> getFriends() {
        return friends;
    }

    public List<FriendRequest> getRequests() {
        return requests;
    }

    /**
     * Holds a friend's unique id together with that friend's favorite flag.
     */
    public record FriendData(UUID uniqueId, boolean favorite) {}
}

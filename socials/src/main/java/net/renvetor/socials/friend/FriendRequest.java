/*
 * Represents a pending friend request holding the target player's ID and the date it was made, and
 * is serialized as a packet so it can travel over the protocol.
 */
package net.renvetor.socials.friend;

import io.netty.buffer.ByteBuf;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.Unique;

import org.jetbrains.annotations.NotNull;

public final class FriendRequest extends Packet implements Unique {

    private UUID target;
    private Date requestDate;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        // The UUID goes first, then the date as epoch milliseconds in a variable-length long; read
        // uses the same order. requestDate must not be null here.
        writeUUID(byteBuf, target);
        writeVarLong(requestDate.getTime(), byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        target = readUUID(byteBuf);
        requestDate = new Date(readVarLong(byteBuf));
    }

    @Override
    public @NotNull UUID getUniqueId() {
        return target;
    }

    public UUID target() {
        return target;
    }

    public Date requestDate() {
        return requestDate;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash use only the target, so two requests to the same player with different
        // dates are equal and a set keeps just one of them.
        if (obj instanceof FriendRequest other) {
            return Objects.equals(this.target, other.target);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(target);
    }

    @Override
    public String toString() {
        return "FriendRequest[" +
                "target=" + target + ", " +
                "requestDate=" + requestDate + ']';
    }

    public FriendRequest(UUID target, Date requestDate) {
        this.target = target;
        this.requestDate = requestDate;
    }

    /**
     * Leaves both fields null until read fills them.
     */
    public FriendRequest() {
    }
}

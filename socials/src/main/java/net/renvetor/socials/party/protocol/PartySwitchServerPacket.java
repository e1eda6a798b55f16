/*
 * Carries a party's UUID and a server name between connections. write emits the UUID before the
 * string, and read consumes them in that same order, so any change to one method must be mirrored
 * in the other.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class PartySwitchServerPacket extends Packet implements PartyPacket {

    private UUID id;
    private String serverName;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeString(byteBuf, serverName);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        serverName = readString(byteBuf);
    }

    public PartySwitchServerPacket(UUID id, String serverName) {
        this.id = id;
        this.serverName = serverName;
    }

    /**
     * Leaves both fields null until read fills them from an incoming buffer.
     */
    public PartySwitchServerPacket() {
    }

    @Override
    public UUID getId() {
        return id;
    }

    public String getServerName() {
        return serverName;
    }

}

/*
 * Carries a map name and a requester UUID as a packet. write and read handle the fields in the
 * same order, name before UUID, so changing one means changing the other.
 */
package net.renvetor.aurelion.maps.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class SetMapRequesterPacket extends Packet {

    private String mapName;
    private UUID requester;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeString(byteBuf, mapName);
        writeUUID(byteBuf, requester);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        mapName = readString(byteBuf);
        requester = readUUID(byteBuf);
    }

    public SetMapRequesterPacket(String mapName, UUID requester) {
        this.mapName = mapName;
        this.requester = requester;
    }

    /**
     * Leaves both fields null until read fills them.
     */
    public SetMapRequesterPacket() {
    }

    public String getMapName() {
        return mapName;
    }

    public UUID getRequester() {
        return requester;
    }
}

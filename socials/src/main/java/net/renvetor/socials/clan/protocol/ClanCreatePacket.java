/*
 * Carries a request to create a clan: the owner's UUID plus a name and a tag. write and read
 * handle the fields in the same order (owner, name, tag), so a reader decodes exactly what a
 * writer sent.
 */
package net.renvetor.socials.clan.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ClanCreatePacket extends Packet {

    private UUID owner;
    private String name;
    private String tag;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, owner);
        writeString(byteBuf, name);
        writeString(byteBuf, tag);
    }

    /**
     * The no-args constructor lets an instance be built empty and then filled here.
     */
    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        owner = readUUID(byteBuf);
        name = readString(byteBuf);
        tag = readString(byteBuf);
    }
}

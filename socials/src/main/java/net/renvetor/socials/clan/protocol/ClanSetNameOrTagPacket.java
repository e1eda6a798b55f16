/*
 * Carries a new name and tag for a clan, written after the clan UUID as two strings in that order.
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
public class ClanSetNameOrTagPacket extends Packet implements ClanPacket {

    private UUID clanId;
    private String name;
    private String tag;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        // Both strings are always written, because this code has no flag for sending only one of
        // them.
        writeString(byteBuf, name);
        writeString(byteBuf, tag);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        name = readString(byteBuf);
        tag = readString(byteBuf);
    }
}

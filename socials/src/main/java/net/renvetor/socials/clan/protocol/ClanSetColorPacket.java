/*
 * Changes a clan's color, sent as the clan UUID followed by the ClanColor ordinal as a var-int.
 */
package net.renvetor.socials.clan.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.clan.ClanColor;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ClanSetColorPacket extends Packet implements ClanPacket {

    private UUID clanId;
    private ClanColor color;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        // color must be non-null, and an incoming ordinal past the end of ClanColor.values() makes
        // read throw ArrayIndexOutOfBoundsException.
        writeVarInt(color.ordinal(), byteBuf);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        color = ClanColor.values()[readVarInt(byteBuf)];
    }
}

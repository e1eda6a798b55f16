/*
 * Asks for one page of a clan's log, naming the clan by UUID and the page as a var-int.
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
public class ClanGetLogPacket extends Packet implements ClanPacket {

    private UUID clanId;
    private int page;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        // The var-int helpers take the value first and the buffer second, unlike writeUUID.
        writeVarInt(page, byteBuf);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        page = readVarInt(byteBuf);
    }

}

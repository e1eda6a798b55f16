/*
 * Carries the id of a clan to delete, and that one UUID is the whole payload.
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
public class ClanDeletePacket extends Packet implements ClanPacket {

    private UUID clanId;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
    }
}

/*
 * Announces that a member joins a clan, as two UUIDs: the clan id, then the member.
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
public class ClanJoinMemberPacket extends Packet implements ClanPacket {

    private UUID clanId;
    private UUID member;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        writeUUID(byteBuf, member);
    }

    /**
     * read must consume the UUIDs in the order write produced them, or clanId and member would
     * swap without any error.
     */
    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        member = readUUID(byteBuf);
    }
}

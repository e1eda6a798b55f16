/*
 * Records a kick from a clan as three UUIDs in a fixed order: the clan id, the kicker, then the
 * kicked member.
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
public class ClanKickMemberPacket extends Packet implements ClanPacket {

    private UUID clanId;
    private UUID kicker;
    private UUID member;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        writeUUID(byteBuf, kicker);
        writeUUID(byteBuf, member);
    }

    /**
     * All three fields have the same type, so reordering either side would not fail; it would only
     * mislabel who kicked whom.
     */
    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        kicker = readUUID(byteBuf);
        member = readUUID(byteBuf);
    }
}

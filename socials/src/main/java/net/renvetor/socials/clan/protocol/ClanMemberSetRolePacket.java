/*
 * Sets a member's role in a clan: the clan id, the member's UUID and the role as a var-int
 * ordinal.
 */
package net.renvetor.socials.clan.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.clan.ClanRole;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ClanMemberSetRolePacket extends Packet implements ClanPacket {

    private UUID clanId;
    private UUID member;
    private ClanRole role;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        writeUUID(byteBuf, member);
        // role must be non-null, and encoding by ordinal ties the wire format to the declaration
        // order of ClanRole.
        writeVarInt(role.ordinal(), byteBuf);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        member = readUUID(byteBuf);
        // A value with no matching constant throws ArrayIndexOutOfBoundsException.
        role = ClanRole.values()[readVarInt(byteBuf)];
    }

}

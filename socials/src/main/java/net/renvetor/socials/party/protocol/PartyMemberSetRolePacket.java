/*
 * Sets the role of one player in the party with the given id. It is written as the party id, the
 * player, and then the role's ordinal.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.party.PartyRole;

@NoArgsConstructor
@AllArgsConstructor
public class PartyMemberSetRolePacket extends Packet implements PartyPacket {

    @Getter
    private UUID id, player;
    @Getter
    private PartyRole role;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeUUID(byteBuf, player);
        writeVarInt(role.ordinal(), byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        player = readUUID(byteBuf);
        // Decoded by indexing into PartyRole.values(). An index of 3 or more throws
        // ArrayIndexOutOfBoundsException.
        role = PartyRole.values()[readVarInt(byteBuf)];
    }
}

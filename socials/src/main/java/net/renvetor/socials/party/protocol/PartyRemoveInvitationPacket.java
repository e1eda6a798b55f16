/*
 * Withdraws the invitation of one player from the party with the given id. It is written as the
 * party id followed by the player's UUID and read back in the same order.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@NoArgsConstructor
@AllArgsConstructor
public class PartyRemoveInvitationPacket extends Packet implements PartyPacket {

    @Getter
    private UUID id, player;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeUUID(byteBuf, player);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        player = readUUID(byteBuf);
    }
}

/*
 * Carries one player's answer to an invitation from the party with the given id. It is written as
 * the party id, the player, and then the answer's ordinal.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.party.PartyInvitation;

@NoArgsConstructor
@AllArgsConstructor
public class PartyAnswerInvitationPacket extends Packet implements PartyPacket {

    @Getter
    private UUID id, player;
    @Getter
    private PartyInvitation.Answer answer;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeUUID(byteBuf, player);
        writeVarInt(answer.ordinal(), byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        player = readUUID(byteBuf);
        // The ordinal is decoded by indexing into Answer.values(), so both sides need the same
        // constant order. An unknown index throws ArrayIndexOutOfBoundsException.
        answer = PartyInvitation.Answer.values()[readVarInt(byteBuf)];
    }
}

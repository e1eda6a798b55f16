/*
 * Sends a player's answer to a clan invitation: the clan id, the answering target_ and the answer.
 */
package net.renvetor.socials.clan.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.clan.ClanInvitation;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ClanInviteAnswerPacket extends Packet implements ClanPacket {

    private UUID clanId;
    private UUID target_;
    private ClanInvitation.Answer answer;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        writeUUID(byteBuf, target_);
        // The answer travels as its enum ordinal, so reordering or inserting ClanInvitation.Answer
        // constants changes what earlier senders meant; answer must be non-null here.
        writeVarInt(answer.ordinal(), byteBuf);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        target_ = readUUID(byteBuf);
        // An ordinal outside Answer.values() throws ArrayIndexOutOfBoundsException.
        answer = ClanInvitation.Answer.values()[readVarInt(byteBuf)];
    }
}

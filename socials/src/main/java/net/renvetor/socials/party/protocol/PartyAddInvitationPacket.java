/*
 * Carries one invitation for the party named by id. It is written as the party id, the invited
 * player, the time as a var-long, and then the invitor.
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
public class PartyAddInvitationPacket extends Packet implements PartyPacket {

    @Getter
    private UUID id;
    @Getter
    private PartyInvitation invitation;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeUUID(byteBuf, invitation.player());
        writeVarLong(invitation.time(), byteBuf);
        writeUUID(byteBuf, invitation.invitor());
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        // Java evaluates constructor arguments left to right, so these reads follow the write
        // order: player, time, invitor.
        invitation = new PartyInvitation(readUUID(byteBuf),readVarLong(byteBuf), readUUID(byteBuf));
    }
}

/*
 * Sends a clan invitation: the clan id, followed by the invitation's target, its time as a
 * var-long and the invitor.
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
public class ClanInvitePacket extends Packet implements ClanPacket {

    private UUID clanId;
    private ClanInvitation invitation;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);

        // invitation must be non-null, because its three components are written inline as separate
        // fields rather than as one object.
        writeUUID(byteBuf, invitation.target());
        writeVarLong(invitation.time(), byteBuf);
        writeUUID(byteBuf, invitation.invitor());
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);

        // Java evaluates constructor arguments left to right, so these reads consume target, time
        // and invitor in the order write emitted them.
        invitation = new ClanInvitation(
                readUUID(byteBuf),
                readVarLong(byteBuf),
                readUUID(byteBuf)
        );
    }
}

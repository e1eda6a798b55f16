package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Invite request from invitor to player, with no party id, unlike PartyAddInvitationPacket. Both
 * UUIDs are written and read in the order player, invitor.
 */
@NoArgsConstructor
@AllArgsConstructor
public class PartyInvitePacket extends Packet {

    @Getter
    private UUID player, invitor;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeUUID(byteBuf, invitor);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        invitor = readUUID(byteBuf);
    }
}

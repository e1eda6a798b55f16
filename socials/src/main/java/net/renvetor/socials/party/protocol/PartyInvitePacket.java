package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Invite request from invitor to player. The party id is null when the invitor's party is meant.
 * The UUIDs are written and read in the order player, invitor, party id.
 */
@NoArgsConstructor
@AllArgsConstructor
public class PartyInvitePacket extends Packet {

    @Getter
    private UUID player, invitor, id;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeUUID(byteBuf, invitor);
        writeUUID(byteBuf, id);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        invitor = readUUID(byteBuf);
        id = readUUID(byteBuf);
    }
}

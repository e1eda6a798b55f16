/*
 * Asks for a new party for the given player with the given visibility. Unlike most party packets
 * it carries no party id and does not implement PartyPacket.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.party.Party;

@NoArgsConstructor
@AllArgsConstructor
public class PartyCreateRequestPacket extends Packet {

    @Getter
    private UUID player;
    @Getter
    private Party.Visibility visibility;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeVarInt(visibility.ordinal(), byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        // Visibility is decoded from its ordinal, so the constant order of Party.Visibility must
        // match on both sides.
        visibility = Party.Visibility.values()[readVarInt(byteBuf)];
    }
}

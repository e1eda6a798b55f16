/*
 * Changes the visibility of the party with the given id. The new value is sent as the ordinal of
 * Party.Visibility.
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
public class PartySetVisibilityPacket extends Packet implements PartyPacket {

    @Getter
    private UUID id;
    @Getter
    private Party.Visibility visibility;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeVarInt(visibility.ordinal(), byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        // Reordering the Visibility constants would change what each ordinal means to a peer that
        // still uses the old order.
        visibility = Party.Visibility.values()[readVarInt(byteBuf)];
    }
}

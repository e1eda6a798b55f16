/*
 * Removes the party with the given id. The timeout flag travels as a single Netty boolean byte
 * after the id.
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
public class PartyRemovePacket extends Packet implements PartyPacket {

    @Getter
    private UUID id;
    @Getter
    private boolean timeout;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        byteBuf.writeBoolean(timeout);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        // Netty's readBoolean returns true for any nonzero byte, not only the 1 that writeBoolean
        // produces.
        timeout = byteBuf.readBoolean();
    }
}

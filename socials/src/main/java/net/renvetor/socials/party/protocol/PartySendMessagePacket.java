/*
 * Carries a text message sent by one member within the party with the given id. It is written as
 * the party id, the member's UUID, and then the message string.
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
public class PartySendMessagePacket extends Packet implements PartyPacket {

    @Getter
    private UUID id, member;
    @Getter
    private String message;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeUUID(byteBuf, member);
        writeString(byteBuf, message);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        member = readUUID(byteBuf);
        message = readString(byteBuf);
    }
}

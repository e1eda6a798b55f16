/*
 * Carries a message for a clan: the clan id, the sender's UUID and the message text.
 */
package net.renvetor.socials.clan.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ClanSendMessagePacket extends Packet implements ClanPacket {

    private UUID clanId;
    private UUID sender;
    private String message;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        writeUUID(byteBuf, sender);
        writeString(byteBuf, message);
    }

    /**
     * Two UUIDs come before the string, so read must take clanId before sender, or their values
     * would swap; message is read last.
     */
    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        sender = readUUID(byteBuf);
        message = readString(byteBuf);
    }
}

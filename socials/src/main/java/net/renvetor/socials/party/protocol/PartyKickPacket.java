/*
 * Asks to remove target_ from the party with the given id on behalf of issuer. The three UUIDs are
 * written in the order id, issuer, target_ and read back in the same order.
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
public class PartyKickPacket extends Packet implements PartyPacket {

    @Getter
    private UUID id, issuer, target_;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeUUID(byteBuf, issuer);
        writeUUID(byteBuf, target_);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        issuer = readUUID(byteBuf);
        target_ = readUUID(byteBuf);
    }

}

/*
 * Names a server that a player may move to. It is written as the player's UUID followed by the
 * server name as a string. It carries no party id and does not implement PartyPacket.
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
public class PartyPotentialSwitchServerPacket extends Packet {

    @Getter
    private UUID player;
    @Getter
    private String serverName;

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, player);
        writeString(byteBuf, serverName);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        player = readUUID(byteBuf);
        serverName = readString(byteBuf);
    }
}

/*
 * Changes a clan's join policy, sent as the clan UUID followed by the Clan.JoinPolicy ordinal as a
 * var-int.
 */
package net.renvetor.socials.clan.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.clan.Clan;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ClanSetJoinPolicyPacket extends Packet implements ClanPacket {

    private UUID clanId;
    private Clan.JoinPolicy joinPolicy;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        // Unlike ClanQueryPacket, this packet has no presence flag, so joinPolicy must be non-null
        // when writing.
        writeVarInt(joinPolicy.ordinal(), byteBuf);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        // Decoding by ordinal means the sender and receiver must share the same order of
        // JoinPolicy constants.
        joinPolicy = Clan.JoinPolicy.values()[readVarInt(byteBuf)];
    }
}

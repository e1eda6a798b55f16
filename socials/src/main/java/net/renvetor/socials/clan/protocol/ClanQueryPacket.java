/*
 * Carries a clan query made of a clan id, a player, a name, a tag, an optional join policy and a
 * targetInvitations flag. Only joinPolicy is optional on the wire, and a leading boolean marks
 * whether it is present; every other field is always written.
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
public class ClanQueryPacket extends Packet {

    private UUID clanId;
    private UUID player;
    private String clanName;
    private String clanTag;
    private Clan.JoinPolicy joinPolicy;
    private boolean targetInvitations;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, clanId);
        writeUUID(byteBuf, player);

        writeString(byteBuf, clanName);
        writeString(byteBuf, clanTag);

        // For example, a null joinPolicy writes only false and no var-int, while a set one writes
        // true and then its ordinal.
        byteBuf.writeBoolean(joinPolicy != null);
        if (joinPolicy != null) {
            writeVarInt(joinPolicy.ordinal(), byteBuf);
        }

        byteBuf.writeBoolean(targetInvitations);
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        clanId = readUUID(byteBuf);
        player = readUUID(byteBuf);

        clanName = readString(byteBuf);
        clanTag = readString(byteBuf);

        // When the flag is false, joinPolicy is not assigned, so it is null only on a freshly
        // constructed instance.
        if (byteBuf.readBoolean()) {
            joinPolicy = Clan.JoinPolicy.values()[readVarInt(byteBuf)];
        }

        targetInvitations = byteBuf.readBoolean();
    }
}

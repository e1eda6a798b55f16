/*
 * Returns a list of clan snapshots. Each one is flattened into its id, name and tag, then its
 * color and join-policy ordinals, then a nested member list and a nested invitation list. write
 * and read walk the same layout, with writeList and readList calling a lambda for each element, so
 * any field added to ClanData must be added in both places at matching positions.
 */
package net.renvetor.socials.clan.protocol;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanColor;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanRole;

@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ClanQueryResponsePacket extends Packet {

    private List<ClanData> clans;

    @Override
    public void write(final ByteBuf byteBuf) throws PacketReadWriteException {
        writeList(byteBuf, clans, (buf, clan) -> {
            writeUUID(buf, clan.id());
            writeString(buf, clan.name());
            writeString(buf, clan.tag());
            // color and joinPolicy are sent as ordinals, so reordering ClanColor or
            // Clan.JoinPolicy constants changes the meaning of sent data, and neither value may be
            // null.
            writeVarInt(clan.color().ordinal(), buf);
            writeVarInt(clan.joinPolicy().ordinal(), buf);
            writeList(buf, clan.members(), (memberBuf, member) -> {
                writeUUID(memberBuf, member.uniqueId());
                writeVarInt(member.role().ordinal(), memberBuf);
            });

            writeList(buf, clan.invitations(), (inviteBuf, invitation) -> {
                writeUUID(inviteBuf, invitation.target());
                writeVarLong(invitation.time(), inviteBuf);
                writeUUID(inviteBuf, invitation.invitor());
            });
        });
    }

    @Override
    public void read(final ByteBuf byteBuf) throws PacketReadWriteException {
        // Constructor arguments are evaluated left to right, so each read call consumes bytes in
        // the order write produced them; this matches the component order of ClanData and
        // ClanMemberData.
        clans = readList(byteBuf, buf -> new ClanData(
                readUUID(buf),
                readString(buf),
                readString(buf),
                ClanColor.values()[readVarInt(buf)],
                Clan.JoinPolicy.values()[readVarInt(buf)],
                readList(buf, memberBuf -> new ClanMemberData(
                        readUUID(memberBuf),
                        ClanRole.values()[readVarInt(memberBuf)]
                )),
                readList(buf, inviteBuf -> new ClanInvitation(
                        readUUID(inviteBuf),
                        readVarLong(inviteBuf),
                        readUUID(inviteBuf)
                ))
        ));
    }

    public record ClanData(
            UUID id,
            String name,
            String tag,
            ClanColor color,
            Clan.JoinPolicy joinPolicy,
            List<ClanMemberData> members,
            List<ClanInvitation> invitations
    ) {
    }

    /**
     * Pairs a member's UUID with a role, and is used only inside the members list of ClanData.
     */
    public record ClanMemberData(
            UUID uniqueId,
            ClanRole role
    ) {
    }

}

/*
 * Transfers a full snapshot of a party: its id, creation time, visibility, every member and every
 * pending invitation. The sending side builds the packet from a Party and copies members and
 * invitations into new lists. The receiving side is created with a PartyMemberFactory, and read
 * turns each member record back into a PartyMember. Both lists are written as a var-int count
 * followed by records with a fixed field order, so write and read must keep that order in step.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.PartyInvitation;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyMemberFactory;
import net.renvetor.socials.party.PartyRole;

public class PartyCreatePacket extends Packet implements PartyPacket {

    @Getter
    private final PartyMemberFactory memberFactory;
    @Getter
    private UUID id;
    @Getter
    private long timeCreated;
    @Getter
    private Party.Visibility visibility;
    @Getter
    private List<PartyMember> members;
    @Getter
    private List<PartyInvitation> invitations;

    /**
     * Snapshot constructor for sending. memberFactory stays null here, so read needs an instance
     * built with the factory constructor.
     */
    public PartyCreatePacket(Party party) {
        this.memberFactory = null;

        this.id = party.getUniqueId();
        this.timeCreated = party.getTimeCreated();
        this.visibility = party.getVisibility();
        this.members = new ArrayList<>(party.getMembers());
        this.invitations = new ArrayList<>(party.getInvitations());
    }

    public PartyCreatePacket(PartyMemberFactory memberFactory) {
        this.memberFactory = memberFactory;
    }

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeVarLong(timeCreated, byteBuf);
        writeVarInt(visibility.ordinal(), byteBuf);
        // Each member record is the UUID, the join time as a var-long and the role's ordinal,
        // which is the same layout PartyAddMemberPacket uses.
        writeVarInt(members.size(), byteBuf);
        for(PartyMember member : members) {
            writeUUID(byteBuf, member.getUniqueId());
            writeVarLong(member.getJoinTime(), byteBuf);
            writeVarInt(member.getRole().ordinal(), byteBuf);
        }
        writeVarInt(invitations.size(), byteBuf);
        // Invitation records are laid out as invitor, time, player. PartyAddInvitationPacket
        // differs and starts with the player.
        for(PartyInvitation invitation : invitations) {
            writeUUID(byteBuf, invitation.invitor());
            writeVarLong(invitation.time(), byteBuf);
            writeUUID(byteBuf, invitation.player());
        }
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        this.id = readUUID(byteBuf);
        this.timeCreated = readVarLong(byteBuf);
        this.visibility = Party.Visibility.values()[readVarInt(byteBuf)];
        int membersSize = readVarInt(byteBuf);
        // The initial capacity is clamped to the bytes still readable, so a large count from the
        // wire cannot reserve more slots than there are bytes. For example, a count of 1000 with
        // 40 bytes left reserves 40 slots. A negative count reserves 0, and the loop below then
        // never runs.
        this.members = new ArrayList<>(Math.max(0, Math.min(membersSize, byteBuf.readableBytes())));
        for(int i = 0; i < membersSize; i++) {
            UUID uuid = readUUID(byteBuf);
            long joinTime = readVarLong(byteBuf);
            PartyRole role = PartyRole.values()[readVarInt(byteBuf)];
            this.members.add(memberFactory.create(uuid, joinTime, role));
        }
        int invitationsSize = readVarInt(byteBuf);
        this.invitations = new ArrayList<>(Math.max(0, Math.min(invitationsSize, byteBuf.readableBytes())));
        for(int i = 0; i < invitationsSize; i++) {
            UUID invitor = readUUID(byteBuf);
            long time = readVarLong(byteBuf);
            UUID player = readUUID(byteBuf);
            // PartyInvitation takes player, time, invitor, so the values read in wire order are
            // rearranged here.
            this.invitations.add(new PartyInvitation(player, time, invitor));
        }
    }
}

/*
 * Announces a member joining the party with the given id. Sending code builds the packet from an
 * id and a member. The receiving side gets an instance through the factory constructor, and read
 * rebuilds the member from the wire through PartyMemberFactory.
 */
package net.renvetor.socials.party.protocol;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyMemberFactory;
import net.renvetor.socials.party.PartyRole;

@AllArgsConstructor
public class PartyAddMemberPacket extends Packet implements PartyPacket {

    @Getter
    private final PartyMemberFactory memberFactory;
    @Getter
    private UUID id;
    @Getter
    private PartyMember member;

    /**
     * Used for sending: memberFactory stays null, so read needs an instance from the factory
     * constructor instead.
     */
    public PartyAddMemberPacket(UUID id, PartyMember member) {
        this.memberFactory = null;
        this.id = id;
        this.member = member;
    }

    public PartyAddMemberPacket(PartyMemberFactory memberFactory) {
        this.memberFactory = memberFactory;
    }

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, id);
        writeUUID(byteBuf, member.getUniqueId());
        writeVarLong(member.getJoinTime(), byteBuf);
        // The role goes out as its ordinal. Read maps it back through PartyRole.values(), where an
        // index of 3 or more throws ArrayIndexOutOfBoundsException.
        writeVarInt(member.getRole().ordinal(), byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        id = readUUID(byteBuf);
        member = memberFactory.create(
            readUUID(byteBuf),
            readVarLong(byteBuf),
            PartyRole.values()[readVarInt(byteBuf)]
        );
    }
}

/*
 * Binds each party packet class to a fixed numeric id in a PacketRegistry, so both ends of a
 * connection can map an id to a type and back. Most classes are registered by class alone. The two
 * packets that rebuild PartyMember objects on read instead get a supplier that passes the shared
 * PartyMemberFactory to their factory constructor. registerPackets has to run on both sides with
 * the same ids before any party packet is sent or read.
 */
package net.renvetor.socials.party;

import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.socials.party.protocol.PartyAddInvitationPacket;
import net.renvetor.socials.party.protocol.PartyAddMemberPacket;
import net.renvetor.socials.party.protocol.PartyAnswerInvitationPacket;
import net.renvetor.socials.party.protocol.PartyCreatePacket;
import net.renvetor.socials.party.protocol.PartyCreateRequestPacket;
import net.renvetor.socials.party.protocol.PartyInvitePacket;
import net.renvetor.socials.party.protocol.PartyKickPacket;
import net.renvetor.socials.party.protocol.PartyLoadPacket;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;
import net.renvetor.socials.party.protocol.PartyPotentialSwitchServerPacket;
import net.renvetor.socials.party.protocol.PartyRemoveInvitationPacket;
import net.renvetor.socials.party.protocol.PartyRemoveMemberPacket;
import net.renvetor.socials.party.protocol.PartyRemovePacket;
import net.renvetor.socials.party.protocol.PartySendMessagePacket;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;
import net.renvetor.socials.party.protocol.PartySwitchServerPacket;

public class PartyProtocol {

    /**
     * The ids are the wire contract: changing or swapping one breaks decoding against a peer that
     * still uses the old mapping. memberFactory is only captured by the suppliers below, so it is
     * used only when the registry invokes them.
     */
    public static void registerPackets(PacketRegistry registry, PartyMemberFactory memberFactory) {
        registry.register(697101, PartyAddInvitationPacket.class);
        // A supplier is needed here because PartyAddMemberPacket.read calls memberFactory.create,
        // and the class's other constructors leave that field null.
        registry.register(697102, PartyAddMemberPacket.class, () -> new PartyAddMemberPacket(memberFactory));
        registry.register(697103, PartyAnswerInvitationPacket.class);
        registry.register(697104, PartyCreatePacket.class, () -> new PartyCreatePacket(memberFactory));
        registry.register(697105, PartyCreateRequestPacket.class);
        registry.register(697106, PartyInvitePacket.class);
        registry.register(697107, PartyKickPacket.class);
        registry.register(697108, PartyLoadPacket.class);
        registry.register(697109, PartyMemberSetRolePacket.class);
        registry.register(697110, PartyRemoveInvitationPacket.class);
        registry.register(697111, PartyRemoveMemberPacket.class);
        registry.register(697112, PartyAddInvitationPacket.class);
        registry.register(697113, PartyRemovePacket.class);
        registry.register(697114, PartySendMessagePacket.class);
        registry.register(697115, PartySetVisibilityPacket.class);
        registry.register(697116, PartySwitchServerPacket.class);
        registry.register(697117, PartyPotentialSwitchServerPacket.class);
    }

}

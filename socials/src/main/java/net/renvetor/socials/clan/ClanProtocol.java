/*
 * Registers every clan packet class with the Meybee packet registry under a fixed numeric id, from
 * 697001 to 697014.
 */
package net.renvetor.socials.clan;

import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;
import net.renvetor.socials.clan.protocol.ClanGetLogPacket;
import net.renvetor.socials.clan.protocol.ClanInviteAnswerPacket;
import net.renvetor.socials.clan.protocol.ClanInvitePacket;
import net.renvetor.socials.clan.protocol.ClanJoinMemberPacket;
import net.renvetor.socials.clan.protocol.ClanKickMemberPacket;
import net.renvetor.socials.clan.protocol.ClanMemberSetRolePacket;
import net.renvetor.socials.clan.protocol.ClanQueryPacket;
import net.renvetor.socials.clan.protocol.ClanQueryResponsePacket;
import net.renvetor.socials.clan.protocol.ClanSendMessagePacket;
import net.renvetor.socials.clan.protocol.ClanSetColorPacket;
import net.renvetor.socials.clan.protocol.ClanSetJoinPolicyPacket;
import net.renvetor.socials.clan.protocol.ClanSetNameOrTagPacket;

public class ClanProtocol {
    /**
     * Each of the fourteen calls binds a different id to a different class, so adding a packet
     * needs an unused number such as 697015.
     */
    public static void registerPackets(final PacketRegistry registry) {
        registry.register(697001, ClanCreatePacket.class);
        registry.register(697002, ClanGetLogPacket.class);
        registry.register(697003, ClanInviteAnswerPacket.class);
        registry.register(697004, ClanInvitePacket.class);
        registry.register(697005, ClanJoinMemberPacket.class);
        registry.register(697006, ClanKickMemberPacket.class);
        registry.register(697007, ClanMemberSetRolePacket.class);
        // The query packet takes 697013 and its response 697008, so the ids follow neither the
        // import order nor request-before-response; changing an existing number changes the id
        // this registry associates with that class.
        registry.register(697013, ClanQueryPacket.class);
        registry.register(697008, ClanQueryResponsePacket.class);
        registry.register(697009, ClanSendMessagePacket.class);
        registry.register(697010, ClanSetColorPacket.class);
        registry.register(697011, ClanSetJoinPolicyPacket.class);
        registry.register(697012, ClanSetNameOrTagPacket.class);
        registry.register(697014, ClanDeletePacket.class);
    }
}

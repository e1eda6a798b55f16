/*
 * Changes one member's role from a set-role packet. The party is found by the packet's UUID, then
 * the member by the packet's player, and the role is applied through _setRole.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.CommonPartyMember;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;

public class PartyMemberSetRolePacketListener extends PartyPacketListener<PartyMemberSetRolePacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartyMemberSetRolePacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    // A missing member is skipped silently, unlike a missing party. The cast
                    // throws ClassCastException if findMember returns a member that is not a
                    // CommonPartyMember.
                    party.findMember(packet.getPlayer()).ifPresent(partyMember -> {
                        ((CommonPartyMember) partyMember)._setRole(packet.getRole());
                    });
                },
                () -> Meybee.getLogger().warning("Received party member set role packet but party not found: " + packet.getId()));
        return instantResult(continueHandling());
    }

}

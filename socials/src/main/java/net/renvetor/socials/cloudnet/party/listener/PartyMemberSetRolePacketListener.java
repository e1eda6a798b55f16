/*
 * Sets a party member's role from a packet by finding the party by ID, then the member by player,
 * and passing the role change result through continueHandling.
 */
package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;
import net.renvetor.socials.party.protocol.listener.PartyPacketListener;

public class PartyMemberSetRolePacketListener extends PartyPacketListener<PartyMemberSetRolePacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartyMemberSetRolePacket packet) {
        // Both lookups fall back to an already completed UNKNOWN, so a missing party and a missing
        // member give the same result, and the final thenApply covers all three paths.
        return findParty(packet.getId())
                .map(party -> party.findMember(packet.getPlayer())
                        .map(partyMember -> partyMember.setRole(packet.getRole()))
                        .orElseGet(() -> CompletableFuture.completedFuture(Party.Result.UNKNOWN)))
                .orElseGet(() -> CompletableFuture.completedFuture(Party.Result.UNKNOWN))
                .thenApply(this::continueHandling);
    }
}

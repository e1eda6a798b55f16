/*
 * Reacts to a player possibly moving to another server: if that player leads a party, the whole
 * party is told to switch to the named server. It uses the server-side party repository passed at
 * construction.
 */
package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.cloudnet.party.ServerPartyRepository;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyRole;
import net.renvetor.socials.party.protocol.PartyPotentialSwitchServerPacket;

public class PartyPotentialSwitchServerPacketListener implements PacketListener<PartyPotentialSwitchServerPacket> {

    private final ServerPartyRepository partyRepository;

    public PartyPotentialSwitchServerPacketListener(ServerPartyRepository partyRepository) {
        this.partyRepository = partyRepository;
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, PartyPotentialSwitchServerPacket packet) {
        partyRepository.findPartyByMember(packet.getPlayer()).ifPresent(party -> {
            PartyMember member = party.getMember(packet.getPlayer());

            // Only the leader moves the party; members with other roles and players in no party
            // cause nothing, and the handler returns at once in every case.
            if (member.getRole() == PartyRole.LEADER) {
                party.switchServer(packet.getServerName());
            }
        });

        return instantResult(continueHandling());
    }
}

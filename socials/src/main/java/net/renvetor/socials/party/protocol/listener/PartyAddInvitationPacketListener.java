/*
 * Applies an incoming add-invitation packet to the local party with the packet's UUID by adding
 * the invitation it carries. If no party with that UUID is found, only a warning is logged.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartyAddInvitationPacket;

public class PartyAddInvitationPacketListener extends PartyPacketListener<PartyAddInvitationPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartyAddInvitationPacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    party.addInvitation(packet.getInvitation());
                },
                () -> Meybee.getLogger().warning("Received party add invitation packet but party not found: " + packet.getId()));
        // Completes at once and lets handling continue, whether or not the party was found.
        return instantResult(continueHandling());
    }

}

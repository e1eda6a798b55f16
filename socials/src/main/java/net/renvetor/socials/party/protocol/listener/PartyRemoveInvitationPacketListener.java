/*
 * Removes the invitation for the packet's player from the party named by the packet's UUID, using
 * the party that findParty returns. When no such party is known locally, a warning is logged and
 * nothing else changes.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartyRemoveInvitationPacket;

public class PartyRemoveInvitationPacketListener extends PartyPacketListener<PartyRemoveInvitationPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartyRemoveInvitationPacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    party.removeInvitation(packet.getPlayer());
                },
                () -> Meybee.getLogger().warning("Received party remove invitation packet but party not found: " + packet.getId()));
        // Handling always continues, with a result that is already completed.
        return instantResult(continueHandling());
    }

}

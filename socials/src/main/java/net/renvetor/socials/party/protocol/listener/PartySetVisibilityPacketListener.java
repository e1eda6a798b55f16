/*
 * Sets the visibility of the party named by the packet's UUID to the value the packet carries,
 * through setVisibility_. If the party is not found locally, a warning is logged instead.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;

public class PartySetVisibilityPacketListener extends PartyPacketListener<PartySetVisibilityPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartySetVisibilityPacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    party.setVisibility_(packet.getVisibility());
                },
                () -> Meybee.getLogger().warning("Received party set visibility packet but party not found: " + packet.getId()));
        // Returns an already completed result that lets handling continue, whether or not the
        // party was found.
        return instantResult(continueHandling());
    }

}

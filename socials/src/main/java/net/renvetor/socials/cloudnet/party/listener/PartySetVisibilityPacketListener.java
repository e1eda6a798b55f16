/*
 * Applies a visibility change from a packet to the party with the given ID.
 */
package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;
import net.renvetor.socials.party.protocol.listener.PartyPacketListener;

public class PartySetVisibilityPacketListener extends PartyPacketListener<PartySetVisibilityPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartySetVisibilityPacket packet) {
        // An unknown ID is ignored, and the handler reports continueHandling at once without using
        // anything setVisibility returns.
        findParty(packet.getId()).ifPresent(commonParty -> commonParty.setVisibility(packet.getVisibility()));

        return instantResult(continueHandling());
    }
}

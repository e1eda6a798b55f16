/*
 * Passes a message to a party. The party is found by the packet's UUID, and sendMemberMessage is
 * called with the sending member and the text from the packet. An unknown party only yields a
 * warning.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartySendMessagePacket;

public class PartySendMessagePacketListener extends PartyPacketListener<PartySendMessagePacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartySendMessagePacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    party.sendMemberMessage(packet.getMember(), packet.getMessage());
                },
                () -> Meybee.getLogger().warning("Received party send message packet but party not found: " + packet.getId()));
        // Completes immediately and continues handling in both the found and the not-found cases.
        return instantResult(continueHandling());
    }

}

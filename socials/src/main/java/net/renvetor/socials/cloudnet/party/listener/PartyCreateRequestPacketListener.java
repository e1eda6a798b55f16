/*
 * Handles a party creation request by asking the party repository to create a party for the
 * packet's player with the requested visibility, then maps the repository's future through
 * continueHandling once creation finishes.
 */
package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.PartyRepository;
import net.renvetor.socials.party.protocol.PartyCreateRequestPacket;

public class PartyCreateRequestPacketListener implements PacketListener<PartyCreateRequestPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final PartyCreateRequestPacket packet) {
        // The repository is fetched from the Meybee provider registry on each call instead of
        // being held in a field.
        final PartyRepository partyRepository = Meybee.getInstance().getProvider(PartyRepository.class);
        return partyRepository.createParty(packet.getPlayer(), packet.getVisibility())
                              .thenApply(this::continueHandling);
    }
}

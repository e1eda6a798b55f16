/*
 * Deletes a party from the repository passed to the constructor when a remove packet arrives,
 * keyed by the packet's UUID.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.CommonPartyRepository;
import net.renvetor.socials.party.protocol.PartyRemovePacket;

public class PartyRemovePacketListener implements PacketListener<PartyRemovePacket> {

    private final CommonPartyRepository repository;

    public PartyRemovePacketListener(CommonPartyRepository repository) {
        this.repository = repository;
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartyRemovePacket packet) {
        // No lookup comes before the removal, so nothing is logged for an unknown UUID. That case
        // is left entirely to removeParty.
        repository.removeParty(packet.getId());
        return instantResult(continueHandling());
    }

}

/*
 * Answers a party load request by sending the requesting connection one PartyCreatePacket for each
 * party the repository holds, so the peer receives every existing party.
 */
package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.PartyRepository;
import net.renvetor.socials.party.protocol.PartyCreatePacket;
import net.renvetor.socials.party.protocol.PartyLoadPacket;

public class PartyLoadPacketListener implements PacketListener<PartyLoadPacket> {

    private final PartyRepository repository;

    public PartyLoadPacketListener(PartyRepository repository) {
        this.repository = repository;
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartyLoadPacket packet) {
        // With no parties nothing is sent. The result is returned right away without waiting for
        // the sends, which go through sendUnimportantPacket.
        for (Party party : repository.getParties()) {
            packetServerConnection.sendUnimportantPacket(new PartyCreatePacket(party));
        }
        return instantResult(continueHandling());
    }
}

/*
 * Registers a new party in the repository given to the constructor, using the UUID, creation time,
 * visibility, members and invitations from the create packet, without first looking for an
 * existing party.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.HashSet;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.CommonPartyRepository;
import net.renvetor.socials.party.protocol.PartyCreatePacket;

public class PartyCreatePacketListener implements PacketListener<PartyCreatePacket> {

    private final CommonPartyRepository repository;

    public PartyCreatePacketListener(CommonPartyRepository repository) {
        this.repository = repository;
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartyCreatePacket packet) {
        // New HashSet instances give the repository its own mutable sets instead of the packet's
        // collections.
        repository.addParty(packet.getId(), packet.getTimeCreated(), packet.getVisibility(), new HashSet<>(packet.getMembers()), new HashSet<>(packet.getInvitations()));
        // Prints to standard output rather than to the Meybee logger used by the other listeners.
        System.out.println("Adding party " + packet.getId());
        return instantResult(continueHandling());
    }

}

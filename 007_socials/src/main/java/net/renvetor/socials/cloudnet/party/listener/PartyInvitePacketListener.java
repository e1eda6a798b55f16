package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartyInvitePacket;
import net.renvetor.socials.party.protocol.listener.PartyPacketListener;

/**
 * Invites a player on behalf of the invitor.
 */
public class PartyInvitePacketListener extends PartyPacketListener<PartyInvitePacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartyInvitePacket packet) {
        // No party ID is read; the repository resolves the invitation itself.
        return getRepository().invite(packet.getPlayer(), packet.getInvitor()).thenApply(this::continueHandling);
    }
}

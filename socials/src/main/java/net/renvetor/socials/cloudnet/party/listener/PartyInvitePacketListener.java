package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.protocol.PartyInvitePacket;
import net.renvetor.socials.party.protocol.listener.PartyPacketListener;

/**
 * Invites a player on behalf of the invitor.
 */
public class PartyInvitePacketListener extends PartyPacketListener<PartyInvitePacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartyInvitePacket packet) {
        // A party ID names the party to invite to, and an unknown one gives UNKNOWN. Without one,
        // the repository resolves the invitation itself.
        if (packet.getId() != null) {
            return findParty(packet.getId())
                    .map(party -> party.invite(packet.getPlayer(), packet.getInvitor()))
                    .map(future -> future.thenApply(this::continueHandling))
                    .orElseGet(() -> instantResult(continueHandling(Party.Result.UNKNOWN)));
        }
        return getRepository().invite(packet.getPlayer(), packet.getInvitor()).thenApply(this::continueHandling);
    }
}

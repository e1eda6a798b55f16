/*
 * Handles an answer to a party invitation: it looks up the party by the packet's ID, passes the
 * player and the answer to answerInvitationOrJoin, and maps that party result through
 * continueHandling once it completes.
 */
package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.protocol.PartyAnswerInvitationPacket;
import net.renvetor.socials.party.protocol.listener.PartyPacketListener;

public class PartyAnswerInvitationPacketListener extends PartyPacketListener<PartyAnswerInvitationPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartyAnswerInvitationPacket packet) {
        // An unknown party ID gives Party.Result.UNKNOWN as an immediate result instead of a
        // pending future.
        return findParty(packet.getId())
                .map(party -> party.answerInvitationOrJoin(packet.getPlayer(), packet.getAnswer()))
                .map(future -> future.thenApply(this::continueHandling))
                .orElseGet(() -> instantResult(continueHandling(Party.Result.UNKNOWN)));
    }
}

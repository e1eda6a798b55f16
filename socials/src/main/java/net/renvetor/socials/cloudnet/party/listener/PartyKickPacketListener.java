/*
 * Handles a kick packet: it finds the party by ID, resolves the target and, when given, the issuer
 * to members of that party, and asks the party to kick the target. An unknown party ID gives
 * UNKNOWN immediately.
 */
package net.renvetor.socials.cloudnet.party.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.protocol.PartyKickPacket;
import net.renvetor.socials.party.protocol.listener.PartyPacketListener;

public class PartyKickPacketListener extends PartyPacketListener<PartyKickPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, PartyKickPacket packet) {
        return findParty(packet.getId())
                .map(party -> {
                    PartyMember targetMember = party.getMember(packet.getTarget_());

                    // A missing issuer is passed on as null instead of being looked up, the same
                    // form PartyListener uses when a player disconnects.
                    if (packet.getIssuer() == null) {
                        return party.kick(null, targetMember);
                    }
                    return party.kick(party.getMember(packet.getIssuer()), targetMember);
                })
                .map(future -> future.thenApply(this::continueHandling))
                .orElseGet(() -> instantResult(continueHandling(Party.Result.UNKNOWN)));
    }
}

/*
 * Adds the member carried by the packet to the party whose UUID the packet names, found through
 * the inherited findParty. An unknown party UUID gives a logged warning and no change.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartyAddMemberPacket;

public class PartyAddMemberPacketListener extends PartyPacketListener<PartyAddMemberPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartyAddMemberPacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    party.addMember(packet.getMember());
                },
                () -> Meybee.getLogger().warning("Received party add member packet but party not found: " + packet.getId()));
        // Returns an already completed result, so callers never wait on this handler.
        return instantResult(continueHandling());
    }

}

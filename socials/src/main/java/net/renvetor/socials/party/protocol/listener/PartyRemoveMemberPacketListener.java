/*
 * Takes the packet's player out of the party with the packet's UUID by calling removeMember on the
 * party that findParty returns. An unknown party only produces a warning.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartyRemoveMemberPacket;

public class PartyRemoveMemberPacketListener extends PartyPacketListener<PartyRemoveMemberPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartyRemoveMemberPacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    party.removeMember(packet.getPlayer());
                },
                () -> Meybee.getLogger().warning("Received party remove member packet but party not found: " + packet.getId()));
        // The result is ready at once and lets later handling go on.
        return instantResult(continueHandling());
    }

}

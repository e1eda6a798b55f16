/*
 * Passes the server name from a switch-server packet to switchServer on the party with the
 * packet's UUID, found through findParty. If that party is unknown, only a warning is logged.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.party.protocol.PartySwitchServerPacket;

public class PartySwitchServerPacketListener extends PartyPacketListener<PartySwitchServerPacket> {

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
            PartySwitchServerPacket packet) {
        findParty(packet.getId()).ifPresentOrElse(party -> {
                    party.switchServer(packet.getServerName());
                },
                () -> Meybee.getLogger().warning("Received party switch server packet but party not found: " + packet.getId()));
        // Handling continues with a result completed at once.
        return instantResult(continueHandling());
    }

}

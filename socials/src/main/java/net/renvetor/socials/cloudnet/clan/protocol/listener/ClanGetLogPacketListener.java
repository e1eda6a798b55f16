/*
 * Serves one page of a clan's log: it loads the clan named by the packet's id and returns the page
 * the packet asks for.
 */
package net.renvetor.socials.cloudnet.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.protocol.ClanGetLogPacket;
import net.renvetor.socials.clan.protocol.listener.ClanPacketListener;

public class ClanGetLogPacketListener extends ClanPacketListener<ClanGetLogPacket> {

    @Override
    public CompletableFuture<PacketListener.HandleResult> handle(
            PacketServerConnection packetServerConnection,
            ClanGetLogPacket packet
    ) {
        // thenCompose makes the log request start only after the clan has loaded. The page result
        // is then wrapped by continueHandling.
        return loadClan(packet.getClanId())
                .thenCompose(clan -> clan.getLog(packet.getPage())
                        .thenApply(this::continueHandling));
    }

}

/*
 * Answers a clan-deletion packet by asking the server clan repository to delete the clan whose id
 * the packet carries. The deletion result is then passed on.
 */
package net.renvetor.socials.cloudnet.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;
import net.renvetor.socials.cloudnet.clan.ServerClanRepository;

public class ClanDeletePacketListener implements PacketListener<ClanDeletePacket> {

    private final ServerClanRepository clanRepository;

    public ClanDeletePacketListener(ServerClanRepository clanRepository) {
        this.clanRepository = clanRepository;
    }

    @Override
    public CompletableFuture<HandleResult> handle(
            PacketServerConnection packetServerConnection,
            ClanDeletePacket packet
    ) {
        // The reply waits for the delete to finish. A failed delete future skips continueHandling
        // and fails the returned future instead.
        return clanRepository.deleteClan(packet.getClanId())
                .thenApply(this::continueHandling);
    }

}

/*
 * Answers a clan-creation packet by passing the owner, name and tag it carries to the clan
 * repository. Once the repository's future completes, its result becomes the listener's result.
 */
package net.renvetor.socials.cloudnet.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;

public class ClanCreatePacketListener implements PacketListener<ClanCreatePacket> {

    private final ClanRepository repository;

    public ClanCreatePacketListener(ClanRepository repository) {
        this.repository = repository;
    }

    @Override
    public CompletableFuture<HandleResult> handle(
            PacketServerConnection packetServerConnection,
            ClanCreatePacket packet
    ) {
        // Nothing is checked here. If the repository future fails, thenApply is skipped and the
        // returned future fails with it.
        return repository.createClan(packet.getOwner(), packet.getName(), packet.getTag())
                .thenApply(this::continueHandling);
    }

}

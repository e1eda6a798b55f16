/*
 * Answers a citizen job load request with a load response built by JobPacketFactory, choosing the
 * source of jobs by which filters the packet sets.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.protocol.CitizenJobLoadRequestPacket;
import net.renvetor.cities.job.protocol.JobPacketFactory;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class CitizenJobLoadPacketListener implements PacketListener<CitizenJobLoadRequestPacket> {
    @Inject private JobService service;
    @Inject private JobPacketFactory packetFactory;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(CitizenJobLoadRequestPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, CitizenJobLoadRequestPacket packet) {
        // With neither owner nor server set, every job the service currently holds is taken
        // synchronously and copied into a list.
        if (packet.getOwner() == null && packet.getServerReference() == null) {
            return instantResult(continueHandling(packetFactory.createCitizenJobLoadResponse(new ArrayList<>(this.service.getCitizenJobs()))));
        } else if (packet.getOwner() != null && packet.getServerReference() == null) {
            // With only an owner set, that owner's jobs are fetched asynchronously.
            return this.service.getCitizenJobs(packet.getOwner()).thenApply(jobs -> continueHandling(packetFactory.createCitizenJobLoadResponse(new ArrayList<>(jobs))));
        } else if (packet.getOwner() == null && packet.getServerReference() != null) {
            // With only a server set, chest jobs in the given chunk of that server are returned;
            // the chunk coordinates are read only in this case.
            return this.service.findChestJobs(packet.getServerReference(), packet.getChunkX(), packet.getChunkZ())
                    .thenApply(jobs -> continueHandling(packetFactory.createCitizenJobLoadResponse(new ArrayList<>(jobs))));
        }
        // Setting both owner and server is not a handled combination, so it throws.
        throw new IllegalStateException();
    }
}

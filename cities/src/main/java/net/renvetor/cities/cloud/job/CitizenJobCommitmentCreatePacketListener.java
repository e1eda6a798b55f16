/*
 * Handles a packet asking to create a commitment on a citizen job, forwarding the job, actor and
 * amount to JobService.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentCreatePacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class CitizenJobCommitmentCreatePacketListener implements PacketListener<CitizenJobCommitmentCreatePacket> {
    @Inject private JobService service;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(CitizenJobCommitmentCreatePacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, CitizenJobCommitmentCreatePacket packet) {
        // Only jobs the service already holds are accepted: a missing id throws
        // NullPointerException from the handler itself instead of failing the returned future, and
        // no database lookup is tried.
        return this.service.createCommitment(this.service.findCitizenJob(packet.getJobId()).orElseThrow(() -> new NullPointerException("Citizen job not found: " + packet.getJobId())),
                packet.getActorReference(), packet.getAmount()).thenApply(this::continueHandling);
    }
}

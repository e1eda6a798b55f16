/*
 * Withdraws from a citizen job's deposit by calling JobService.withdrawFromDeposit with the
 * packet's actor and amount. The job comes from the service if it is loaded there, otherwise from
 * JobDatabase. When neither has it, a warning is logged and handling continues without any
 * withdrawal.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobWithdrawPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class CitizenJobWithdrawPacketListener implements PacketListener<CitizenJobWithdrawPacket> {
    @Inject private JobService service;
    @Inject private JobDatabase database;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(CitizenJobWithdrawPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, CitizenJobWithdrawPacket packet) {
        // The synchronous service lookup comes first, so the database is queried only on a miss.
        Optional<CitizenJob> optionalJob = this.service.findCitizenJob(packet.getJobId());
        if (optionalJob.isPresent()) {
            return service.withdrawFromDeposit(optionalJob.get(), packet.getActorReference(), packet.getAmount()).thenApply(this::continueHandling);
        }

        return this.database.findCitizenJob(packet.getJobId()).thenCompose(job -> {
            // A null job from the database means the id is unknown.
            if (job != null) {
                return service.withdrawFromDeposit(job, packet.getActorReference(), packet.getAmount()).thenApply(this::continueHandling);
            } else {
                Cities.getLogger().warning("CitizenJobWithdrawPacketListener: Job not found: " + packet.getJobId());
                return instantResult(continueHandling());
            }
        });
    }
}

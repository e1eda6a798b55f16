/*
 * Closes a citizen job on request by cancelling it through JobService. The job is looked up first
 * in the service and, if it is absent there, in JobDatabase. A job found in neither place is only
 * logged as a warning, and handling continues.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobClosePacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class CitizenJobClosePacketListener implements PacketListener<CitizenJobClosePacket> {
    @Inject private JobService service;
    @Inject private JobDatabase database;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(CitizenJobClosePacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, CitizenJobClosePacket packet) {
        // The synchronous service lookup is tried first, so only a miss costs a database query.
        Optional<CitizenJob> optionalJob = service.findCitizenJob(packet.getJobId());

        if (optionalJob.isPresent()) {
            return service.cancelJob(optionalJob.get()).thenApply(this::continueHandling);
        }

        return database.findCitizenJob(packet.getJobId()).thenCompose(job -> {
            // A null from the database means the job id is unknown; that case is not treated as an
            // error for the caller.
            if (job != null) {
                return service.cancelJob(job).thenApply(this::continueHandling);
            } else {
                Cities.getLogger().warning("CitizenJobClosePacketListener: Job not found: " + packet.getJobId());
                return instantResult(continueHandling());
            }
        });
    }
}

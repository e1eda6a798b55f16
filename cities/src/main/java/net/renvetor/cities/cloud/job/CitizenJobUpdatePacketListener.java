/*
 * Applies field changes from an update packet to a citizen job held by JobService, then passes the
 * job and the list of changes to ServerJobService.updateCitizenJob. Each listed change copies
 * exactly one field from the packet. Fields that are not listed stay as they are, even if the
 * packet carries values for them.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobUpdatePacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class CitizenJobUpdatePacketListener implements PacketListener<CitizenJobUpdatePacket> {
    @Inject private JobService service;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(CitizenJobUpdatePacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, CitizenJobUpdatePacket packet) {
        // Only jobs loaded in the service can be updated; an unknown id throws
        // IllegalStateException.
        Optional<CitizenJob> optionalJob = this.service.findCitizenJob(packet.getJobId());
        if (optionalJob.isPresent()) {
            CitizenJob job = optionalJob.get();
            for (CitizenJobUpdatePacket.Changes change : packet.getChanges()) {
                switch (change) {
                    // Wanted amount, price, item and goal are set on CitizenChestJob, so these
                    // changes cast the job and throw ClassCastException for any other kind of job.
                    case WANTED_AMOUNT:
                        ((CitizenChestJob) job).setWantedAmount(packet.getWantedAmount());
                        break;
                    case CURRENT_AMOUNT:
                        job.setCurrentAmount(packet.getCurrentAmount());
                        break;
                    case DEPOSITED_AMOUNT:
                        job.setDepositedAmount(packet.getDepositedAmount());
                        break;
                    case PRICE:
                        ((CitizenChestJob) job).setPrice(packet.getPrice());
                        break;
                    case STATE:
                        job.setState(packet.getState());
                        break;
                    case ITEM:
                        ((CitizenChestJob) job).setItem(packet.getItem());
                        break;
                    case GOAL:
                        ((CitizenChestJob) job).setGoal(packet.getGoal());
                        break;
                }
            }
            // updateCitizenJob is called on the ServerJobService type, so the injected service
            // must be that class or the cast fails.
            ServerJobService serverJobService = (ServerJobService) service;
            return serverJobService.updateCitizenJob(job, packet.getChanges()).thenApply(this::continueHandling);
        } else {
            throw new IllegalStateException();
        }
    }
}

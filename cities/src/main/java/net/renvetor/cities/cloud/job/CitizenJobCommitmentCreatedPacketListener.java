/*
 * Persists a commitment announced by a created-commitment packet, writing its job id, actor,
 * amount and transaction id to JobDatabase.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentCreatedPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class CitizenJobCommitmentCreatedPacketListener implements PacketListener<CitizenJobCommitmentCreatedPacket> {
    @Inject private JobDatabase database;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(CitizenJobCommitmentCreatedPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, CitizenJobCommitmentCreatedPacket packet) {
        // The commitment arrives already built, so nothing is looked up or checked here; the
        // database result is handed to continueHandling.
        CitizenJobCommitment commitment = packet.getCommitment();
        return this.database.createCitizenJobCommitment(commitment.getJobId(), commitment.getActor(), commitment.getAmount(), commitment.getTransactionId())
                .thenApply(this::continueHandling);
    }
}

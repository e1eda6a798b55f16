/*
 * Creates citizen jobs through JobService from a create packet, choosing between a plain job and a
 * chest job by whether the packet carries a location.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.protocol.CitizenJobCreatePacket;
import net.renvetor.cities.job.protocol.JobPacketFactory;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class CitizenJobCreatePacketListener implements PacketListener<CitizenJobCreatePacket> {
    @Inject private JobService service;
    @Inject private JobPacketFactory packetFactory;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(CitizenJobCreatePacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, CitizenJobCreatePacket packet) {
        // No location means a plain citizen job; with a location, the same fields plus that
        // location create a chest job.
        if (packet.getLocation() == null) {
            return this.service.createCitizenJob(packet.getOwner(), packet.getWantedAmount(), packet.getPrice(), packet.getPriceCurrency(), packet.getItem(),
                    packet.getDeadline(), packet.getDeadlinePrice()).thenApply(this::continueHandling);
        } else {
            // The location must be an ExactLocation, since any other subtype makes the cast throw
            // ClassCastException.
            return this.service.createCitizenChestJob(packet.getOwner(), packet.getWantedAmount(), packet.getPrice(), packet.getPriceCurrency(),
                    packet.getItem(), packet.getDeadline(), packet.getDeadlinePrice(), (ExactLocation) packet.getLocation())
                    .thenApply(this::continueHandling);
        }
    }
}

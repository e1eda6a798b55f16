/*
 * Answers a system job statistics request by loading the statistics through the job service and
 * replying with a response packet from the job packet factory. Guice runs the register method on
 * injection, which adds this listener to the packet registry for that request type.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.job.JobService;
import net.renvetor.cities.job.protocol.JobPacketFactory;
import net.renvetor.cities.job.protocol.SystemJobStatisticsLoadRequestPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class SystemJobStatisticsLoadRequestPacketListener
        implements PacketListener<SystemJobStatisticsLoadRequestPacket> {

    @Inject
    private JobService service;
    @Inject
    private JobPacketFactory packetFactory;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(SystemJobStatisticsLoadRequestPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, SystemJobStatisticsLoadRequestPacket packet) {
        // The reply is built only once the statistics future completes; if loading fails, the
        // returned future fails and no response is built.
        return service.getSystemJobStatistics().thenApply(statistics ->
                stopHandling(packetFactory.createSystemJobStatisticsLoadResponse(statistics)));
    }
}

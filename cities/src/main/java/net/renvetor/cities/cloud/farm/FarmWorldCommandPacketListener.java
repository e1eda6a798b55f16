/*
 * Registers itself for farm world command packets through Guice method injection, then turns each
 * packet's command into a call on the injected service. The handling future completes once that
 * call's future does.
 */
package net.renvetor.cities.cloud.farm;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.farm.FarmWorldCommandPacket;
import net.renvetor.cities.farm.FarmWorldService;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * Carries out a farm world command and replies with the service's Result.
 */
public class FarmWorldCommandPacketListener implements PacketListener<FarmWorldCommandPacket> {

    @Inject
    private FarmWorldService service;

    @Inject
    public void register(PacketRegistry packetRegistry) {
        // Priority 0 matches the other listeners registered this way.
        packetRegistry.registerListener(FarmWorldCommandPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, FarmWorldCommandPacket packet) {
        // A new command constant needs its own case here, since this switch expression has no
        // default.
        return switch (packet.getCommand()) {
            // The reset future's outcome flows straight into the returned future, so a failed
            // reset fails handling and continueHandling is never reached.
            case RESET -> service.resetWorld(packet.getWorldId()).thenApply(this::continueHandling);
            case UNLOAD -> service.unloadWorld(packet.getWorldId()).thenApply(this::continueHandling);
        };
    }
}

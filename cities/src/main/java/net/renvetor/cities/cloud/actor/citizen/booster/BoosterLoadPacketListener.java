/*
 * Answers a booster load request by handing on a new packet that carries every booster the service
 * currently holds.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.booster.BoosterService;
import net.renvetor.cities.actor.citizen.booster.protocol.BoosterLoadPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class BoosterLoadPacketListener implements PacketListener<BoosterLoadPacket> {

    @Inject
    private BoosterService service;

    /**
     * Guice runs this method on injection, so registration happens when the module builds the
     * eager singleton.
     */
    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerListener(BoosterLoadPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, BoosterLoadPacket boosterLoadPacket) {
        // The incoming packet's contents are not read, and the reply is built right away with no
        // asynchronous step.
        return instantResult(continueHandling(new BoosterLoadPacket(service.getBoosters())));
    }
}

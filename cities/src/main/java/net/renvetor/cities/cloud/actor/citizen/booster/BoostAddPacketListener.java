/*
 * Applies boosts that arrive in packets. The packet's booster type picks the booster from the
 * service, the boost is added to it, and handling continues once the add future completes.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.booster.BoosterService;
import net.renvetor.cities.actor.citizen.booster.protocol.BoostAddPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class BoostAddPacketListener implements PacketListener<BoostAddPacket> {

    @Inject
    private BoosterService service;

    /**
     * Guice calls this method during injection, so the listener is registered as soon as the
     * module creates it as an eager singleton.
     */
    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerListener(BoostAddPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, BoostAddPacket packet) {
        return service.addBoost(service.getBooster(packet.getBoosterType()), packet.getBoost()).thenApply(this::continueHandling);
    }
}

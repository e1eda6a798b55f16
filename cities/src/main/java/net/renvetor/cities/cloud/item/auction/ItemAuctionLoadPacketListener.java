/*
 * Answers auction load requests by running the service query for the packet's actor and query type
 * and sending back a load-response packet built from the result. It registers itself with the
 * packet registry when Guice injects it.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.protocol.ItemAuctionPacketFactory;
import net.renvetor.cities.item.auction.protocol.ItemAuctionsLoadRequestPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ItemAuctionLoadPacketListener implements PacketListener<ItemAuctionsLoadRequestPacket> {

    @Inject
    private ItemAuctionService auctionService;

    @Inject
    private ItemAuctionPacketFactory packetFactory;

    /**
     * Runs during injection, so this listener receives load requests from the moment its eager
     * singleton is created.
     */
    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(ItemAuctionsLoadRequestPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, ItemAuctionsLoadRequestPacket packet) {
        // The service result is copied into a new ArrayList for the response, and no sort is
        // applied, so the response keeps the collection's iteration order.
        return auctionService.loadAuctions(packet.getActorReference(), packet.getQueryType())
                .thenApply(itemAuctions -> continueHandling(
                        packetFactory.createItemAuctionsLoadResponse(new ArrayList<>(itemAuctions))
                ));
    }
}

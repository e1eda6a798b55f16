/*
 * Handles auction-delete packets by passing the packet's id to the auction service and continuing
 * packet handling with the service's result once its future completes.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.protocol.ItemAuctionDeletePacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ItemAuctionDeletePacketListener implements PacketListener<ItemAuctionDeletePacket> {

    @Inject
    private ItemAuctionService auctionService;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerListener(ItemAuctionDeletePacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, ItemAuctionDeletePacket packet) {
        // Handling finishes only when the delete future completes; if that future fails, the
        // returned future fails too.
        return auctionService.deleteAuction(packet.getId()).thenApply(this::continueHandling);
    }
}

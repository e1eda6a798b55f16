/*
 * Handles an auction-cancel packet by finding the auction in the auction service and cancelling it
 * there; Guice calls register during injection to add the listener to the registry.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.protocol.ItemAuctionCancelPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ItemAuctionCancelPacketListener implements PacketListener<ItemAuctionCancelPacket> {

    @Inject
    private ItemAuctionService auctionService;

    @Inject
    public void register(final PacketRegistry registry) {
        registry.registerListener(ItemAuctionCancelPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection connection, final ItemAuctionCancelPacket packet) {
        // A missing auction throws here, synchronously, before any future exists.
        ItemAuction auction = this.auctionService.findAuction(packet.getAuctionId())
            .orElseThrow(() -> new NullPointerException("Item auction not found: " + packet.getAuctionId()));
        // The reply is always true once cancellation completes; whatever cancelAuction's future
        // yields is ignored.
        return this.auctionService.cancelAuction(auction).thenApply(unused -> this.continueHandling(true));
    }
}

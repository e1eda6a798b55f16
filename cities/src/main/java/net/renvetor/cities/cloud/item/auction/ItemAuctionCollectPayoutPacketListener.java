package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.protocol.ItemAuctionCollectPayoutPacket;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ItemAuctionCollectPayoutPacketListener implements PacketListener<ItemAuctionCollectPayoutPacket> {

    @Inject
    private ItemAuctionService auctionService;
    @Inject
    private ItemAuctionDatabase database;

    @Inject
    public void register(final PacketRegistry registry) {
        registry.registerListener(ItemAuctionCollectPayoutPacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection connection, final ItemAuctionCollectPayoutPacket packet) {
        // Falls back to the database when the auction is not held by the service
        return this.auctionService.findAuction(packet.getAuctionId())
            .map(CompletableFuture::completedFuture)
            .orElseGet(() -> this.database.loadAuction(packet.getAuctionId()))
            .thenCompose(auction -> {
                // This throws inside thenCompose, so a missing payout fails the returned future
                // rather than throwing from handle. If a receiver has several payouts, only the
                // first one not yet collected is collected.
                ItemAuctionPayout itemAuctionPayout = auction.getPayouts().stream()
                    .filter(payout -> payout.getReceiver().equals(packet.getReceiver()) && !payout.isCollected())
                    .findFirst()
                    .orElseThrow(() -> new NullPointerException(
                        "Item auction payout not found for: " + packet.getReceiver() + " in " + packet.getAuctionId()));
                return this.auctionService.collectPayout(auction, itemAuctionPayout).thenApply(this::continueHandling);
            });
    }
}

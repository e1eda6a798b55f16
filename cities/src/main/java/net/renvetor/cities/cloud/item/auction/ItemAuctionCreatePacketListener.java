/*
 * Handles an auction-creation packet by passing its owner, type, item, price, currency and
 * deadline to the auction service, then replying with an auction-created packet built from the new
 * auction. Guice injects the service and factory, then calls register so the registry routes these
 * packets here.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.protocol.ItemAuctionCreatePacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionPacketFactory;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ItemAuctionCreatePacketListener implements PacketListener<ItemAuctionCreatePacket> {

    @Inject
    private ItemAuctionService auctionService;
    @Inject
    private ItemAuctionPacketFactory packetFactory;

    @Inject
    public void register(final PacketRegistry registry) {
        registry.registerListener(ItemAuctionCreatePacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection connection, final ItemAuctionCreatePacket packet) {
        // Unlike the bid and cancel listeners, no existing auction is looked up, so handle itself
        // has no not-found check.
        return this.auctionService
            .createAuction(packet.getOwnerReference(), packet.getType(), packet.getItem(), packet.getPrice(), packet.getPriceCurrency(),
                packet.getDeadline()).thenApply(auction -> this.continueHandling(this.packetFactory.createItemAuctionCreated(auction)));
    }
}

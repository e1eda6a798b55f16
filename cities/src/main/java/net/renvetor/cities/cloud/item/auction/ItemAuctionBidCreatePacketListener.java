/*
 * Handles a bid-creation packet: looks up the auction in the auction service, places the bid
 * there, and replies with a bid-created packet from the packet factory. Guice fills both fields
 * and calls register during injection, which hooks the listener into the registry.
 */
package net.renvetor.cities.cloud.item.auction;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.protocol.ItemAuctionBidCreatePacket;
import net.renvetor.cities.item.auction.protocol.ItemAuctionPacketFactory;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ItemAuctionBidCreatePacketListener implements PacketListener<ItemAuctionBidCreatePacket> {

    @Inject
    private ItemAuctionService auctionService;
    @Inject
    private ItemAuctionPacketFactory packetFactory;

    @Inject
    public void register(final PacketRegistry registry) {
        registry.registerListener(ItemAuctionBidCreatePacket.class, this, 0);
    }

    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection connection, final ItemAuctionBidCreatePacket packet) {
        // The auction lookup runs synchronously before createBid is called, so an unknown id
        // throws from handle itself instead of failing the returned future.
        return this.auctionService
            .createBid(packet.getBidder(), this.auctionService
                .findAuction(packet.getAuctionId())
                .orElseThrow(() -> new NullPointerException("Auction not found: " + packet.getAuctionId())), packet.getAmount())
            .thenApply(bid -> this.continueHandling(this.packetFactory.createItemAuctionBidCreated(packet.getAuctionId(), bid)));
    }
}

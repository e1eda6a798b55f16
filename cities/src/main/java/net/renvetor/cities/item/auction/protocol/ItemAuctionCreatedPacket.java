/*
 * Announces a created auction by sending the whole ItemAuction. write and read pass it to the
 * translator registered for that class, which ItemAuctionPacketTranslator registers itself as.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Auction created.
 */
public class ItemAuctionCreatedPacket extends Packet {
	private ItemAuction auction;

	@AssistedInject
	public ItemAuctionCreatedPacket(@Assisted ItemAuction auction) {
		this.auction = auction;
	}

	/**
	 * The empty constructor leaves auction null until read is called, so getAuction returns null
	 * before then.
	 */
	@AssistedInject
	public ItemAuctionCreatedPacket() {
	}

	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.write(auction, ItemAuction.class);
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		auction = ctx.read(ItemAuction.class);
	}

	/**
	 * Get the auction.
	 *
	 * @return The new auction
	 */
	public ItemAuction getAuction() {
		return auction;
	}
}

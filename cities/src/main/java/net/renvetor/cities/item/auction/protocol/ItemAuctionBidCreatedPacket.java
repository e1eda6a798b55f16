package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Bid was added to auction.
 */
public class ItemAuctionBidCreatedPacket extends Packet {
	private int auctionId;
	private ItemAuctionBid bid;

	/**
	 * The bid was added to an auction.
	 * @param auctionId The auction id
	 * @param bid The bid object
	 */
	@AssistedInject
	public ItemAuctionBidCreatedPacket(@Assisted int auctionId,  @Assisted ItemAuctionBid bid) {
		this.auctionId = auctionId;
		this.bid = bid;
	}

	/**
	 * Used when decoding. The fields are filled by read.
	 */
	@AssistedInject
	public ItemAuctionBidCreatedPacket() {
	}

	/**
	 * The auction id goes first as a VarInt. The bid follows through the translator registered for
	 * ItemAuctionBid. Read must consume both in the same order.
	 */
	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.writeVarInt(auctionId);
		ctx.write(bid, ItemAuctionBid.class);
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		auctionId = ctx.readVarInt();
		bid = ctx.read(ItemAuctionBid.class);
	}

	/**
	 * Get the auction id.
	 *
	 * @return The auction id
	 */
	public int getAuctionId() {
		return auctionId;
	}

	/**
	 * Get the bid.
	 *
	 * @return The bid object
	 */
	public ItemAuctionBid getBid() {
		return bid;
	}
}

package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Create a new bid to a specified auction.
 */
public class ItemAuctionBidCreatePacket extends Packet {
	private ActorReference bidder;
	private int auctionId;
	private Integer amount;

	/**
	 * Create a new create item auction bid packet.
	 *
	 * @param bidder The bidder
	 * @param auctionId The auction id
	 * @param amount The bid amount if available
	 */
	@AssistedInject
	public ItemAuctionBidCreatePacket(@Assisted ActorReference bidder, @Assisted("auctionId") int auctionId, @Assisted("amount") @Nullable Integer amount) {
		this.bidder = bidder;
		this.auctionId = auctionId;
		this.amount = amount;
	}

	/**
	 * Used when decoding. All fields stay unset until read fills them.
	 */
	@AssistedInject
	public ItemAuctionBidCreatePacket() {
	}

	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.write(bidder);
		ctx.writeVarInt(auctionId);
		// A presence flag comes before the optional amount, so read knows whether a VarInt
		// follows. For example, 250 is written as true, 250, and no amount as just false.
		ctx.writeBoolean(amount != null);
		if (amount != null) {
			ctx.writeVarInt(amount);
		}
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		bidder = ctx.read(ActorReference.class);
		auctionId = ctx.readVarInt();
		// When the flag is false, amount keeps its current value, which is null on a packet built
		// with the no-arg constructor.
		if (ctx.readBoolean()) {
			amount = ctx.readVarInt();
		}
	}

	/**
	 * Get the bidder.
	 *
	 * @return The bidder
	 */
	public ActorReference getBidder() {
		return bidder;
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
	 * Get the bid amount if available
	 *
	 * @return The amount of the bid
	 */
	public Integer getAmount() {
		return amount;
	}
}

package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Asks for the payout of one auction to be collected for the given receiver.
 */
public class ItemAuctionCollectPayoutPacket extends Packet {
	private int auctionId;
	private ActorReference receiver;

	/**
	 * Collect a payout.
	 * @param auctionId The auction id
	 * @param receiver The receiver
	 */
	@AssistedInject
	public ItemAuctionCollectPayoutPacket(@Assisted int auctionId, @Assisted ActorReference receiver) {
		this.auctionId = auctionId;
		this.receiver = receiver;
	}

	/**
	 * Used when decoding. The fields are filled by read.
	 */
	@AssistedInject
	public ItemAuctionCollectPayoutPacket() {
	}

	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		// The VarInt auction id comes first, then the receiver. Read consumes them in this order.
		ctx.writeVarInt(auctionId);
		ctx.write(receiver);
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		this.auctionId = ctx.readVarInt();
		this.receiver = ctx.read(ActorReference.class);
	}

	/**
	 * Get the auction id.
	 * @return The auction id
	 */
	public int getAuctionId() {
		return auctionId;
	}

	/**
	 * Get teh auction receiver.
	 * @return Get the receiver
	 */
	public ActorReference getReceiver() {
		return receiver;
	}
}

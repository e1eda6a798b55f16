/*
 * Carries only the id of an auction to cancel. The id is written and read as a single var-int
 * through the ByteBuf overloads and helpers of the Packet base class, not through a PacketContext.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import io.netty.buffer.ByteBuf;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Cancel an auction.
 */
public class ItemAuctionCancelPacket extends Packet {
	private int auctionId;

	@AssistedInject
	public ItemAuctionCancelPacket(@Assisted int auctionId) {
		this.auctionId = auctionId;
	}

	/**
	 * The empty constructor lets the packet be created before read fills in the id.
	 */
	@AssistedInject
	public ItemAuctionCancelPacket() {

	}

	@Override
	public void write(ByteBuf byteBuf) throws PacketReadWriteException {
		writeVarInt(auctionId, byteBuf);
	}

	@Override
	public void read(ByteBuf byteBuf) throws PacketReadWriteException {
		this.auctionId = readVarInt(byteBuf);
	}

	public int getAuctionId() {
		return auctionId;
	}
}

package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import io.netty.buffer.ByteBuf;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Tell the service that the auction was removed.
 */
public class ItemAuctionDeletePacket extends Packet {
	/**
	 * The id of the removed auction, sent as a VarInt directly on the ByteBuf.
	 */
	private int id;

	@AssistedInject
	public ItemAuctionDeletePacket(@Assisted int id) {
		this.id = id;
	}

	@AssistedInject
	public ItemAuctionDeletePacket() {
	}

	/**
	 * Only the id is sent, with no PacketContext involved.
	 */
	@Override
	public void write(ByteBuf byteBuf) throws PacketReadWriteException {
		writeVarInt(id, byteBuf);
	}

	@Override
	public void read(ByteBuf byteBuf) throws PacketReadWriteException {
		this.id = readVarInt(byteBuf);
	}

	/**
	 * Get the auction id.
	 *
	 * @return The removed auction id
	 */
	public int getId() {
		return id;
	}
}

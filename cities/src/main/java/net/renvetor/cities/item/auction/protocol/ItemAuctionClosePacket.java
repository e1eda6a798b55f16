/*
 * Carries an auction id, the payouts it produced and the notification type to send when it closes.
 * write emits the id, then the payout list through the registered ItemAuctionPayout translator,
 * then the notification type's ordinal. read consumes them in that same order.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;

import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.notifications.ItemAuctionNotificationType;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Close an auction.
 */
public class ItemAuctionClosePacket extends Packet {
	private int auctionId;
	private List<ItemAuctionPayout> payouts;
	private ItemAuctionNotificationType notificationType;

	@AssistedInject
	public ItemAuctionClosePacket(@Assisted int auctionId, @Assisted List<ItemAuctionPayout> payouts, @Assisted ItemAuctionNotificationType notificationType) {
		this.auctionId = auctionId;
		this.payouts = payouts;
		this.notificationType = notificationType;
	}

	@AssistedInject
	public ItemAuctionClosePacket() {
	}

	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.writeInt(auctionId);
		ctx.writeList(payouts, payout -> ctx.write(payout, ItemAuctionPayout.class));
		// The enum travels as its ordinal, so both ends need the same constant order in
		// ItemAuctionNotificationType. Inserting a constant before CLOSE_BUY would shift its value
		// from 3 to 4.
		ctx.writeInt(notificationType.ordinal());
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		auctionId = ctx.readInt();
		payouts = ctx.readList(() -> ctx.read(ItemAuctionPayout.class));
		// An ordinal outside values() throws ArrayIndexOutOfBoundsException here.
		notificationType = ItemAuctionNotificationType.values()[ctx.readInt()];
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
	 * Get the payouts after the close.
	 *
	 * @return Payouts
	 */
	public List<ItemAuctionPayout> getPayouts() {
		return payouts;
	}

	/**
	 * Get the notification type.
	 *
	 * @return Notification type
	 */
	public ItemAuctionNotificationType getNotificationType() {
		return notificationType;
	}
}

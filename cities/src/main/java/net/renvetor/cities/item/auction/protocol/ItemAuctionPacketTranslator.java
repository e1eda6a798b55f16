/*
 * Serializes a complete auction, including its bids and payouts, for the packet layer. It
 * registers itself for ItemAuction when Guice builds the singleton. write emits the fields in a
 * fixed order, and read consumes them in the same order, then rebuilds the auction through the
 * injected factory.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Date;
import java.util.List;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionFactory;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@Singleton
public class ItemAuctionPacketTranslator implements PacketObjectTranslator<ItemAuction> {
	@Inject
	private ItemAuctionFactory factory;

	@Inject
	public void register(PacketRegistry registry) {
		registry.registerTranslator(ItemAuction.class, this);
	}

	@Override
	public ItemAuction read(PacketContext context) throws PacketReadWriteException {
		int id = context.readInt();
		Date time = new Date(context.readLong());
		ActorReference owner = context.read(ActorReference.class);
		// Type and state travel as ordinals, so both ends must declare the ItemAuction.Type and
		// ItemAuction.State constants in the same order. An index past the end throws
		// ArrayIndexOutOfBoundsException.
		ItemAuction.Type type = ItemAuction.Type.values()[context.readInt()];
		Item item = context.read(Item.class);
		int price = context.readInt();
		String priceCurrency = context.readString();
		Date deadline = new Date(context.readLong());
		ItemAuction.State state = ItemAuction.State.values()[context.readInt()];
		// Bids and payouts go one element at a time inside the list encoding, through the
		// translators registered for their classes, ItemAuctionBidPacketTranslator and
		// ItemAuctionPayoutPacketTranslator.
		List<ItemAuctionBid> bids = context.readList(() -> context.read(ItemAuctionBid.class));
		List<ItemAuctionPayout> payouts = context.readList(() -> context.read(ItemAuctionPayout.class));
		return factory.createAuction(id, time, owner, type, item, price, priceCurrency, deadline, bids, payouts, state);
	}

	@Override
	public void write(PacketContext context, ItemAuction object) throws PacketReadWriteException {
		context.writeInt(object.getId());
		// Creation time and deadline are sent as epoch milliseconds and read back with new
		// Date(long).
		context.writeLong(object.getTime().getTime());
		context.write(object.getOwner());
		context.writeInt(object.getType().ordinal());
		context.write(object.getItem(), Item.class);
		context.writeInt(object.getPrice());
		context.writeString(object.getPriceCurrency());
		context.writeLong(object.getDeadline().getTime());
		context.writeInt(object.getState().ordinal());
		context.writeList(object.getBids(), bid -> context.write(bid, ItemAuctionBid.class));
		context.writeList(object.getPayouts(), payout -> context.write(payout, ItemAuctionPayout.class));
	}
}

/*
 * Serializes an auction payout for the packet layer, after registering itself for
 * ItemAuctionPayout when Guice builds the singleton. The encoding is the receiver, the stake
 * ordinal, an optional money stake and an optional collection, each optional part preceded by a
 * presence flag. read mirrors write, then hands the values to the injected factory.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.auction.ItemAuctionFactory;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@Singleton
public class ItemAuctionPayoutPacketTranslator implements PacketObjectTranslator<ItemAuctionPayout> {
	@Inject
	private ItemAuctionFactory factory;

	@Inject
	public void register(PacketRegistry registry) {
		registry.registerTranslator(ItemAuctionPayout.class, this);
	}

	@Override
	public ItemAuctionPayout read(PacketContext context) throws PacketReadWriteException {
		ActorReference receiver = context.read(ActorReference.class);
		// Stake travels as its ordinal, so both ends need the same constant order in
		// ItemAuctionPayout.Stake.
		ItemAuctionPayout.Stake stake = ItemAuctionPayout.Stake.values()[context.readInt()];
		Integer moneyStake = null;
		if (context.readBoolean()) {
			moneyStake = context.readInt();
		}
		ItemAuctionPayout.Collection collection = null;
		// The collection is nested optional data: a flag for the collection, then inside it a flag
		// for the transaction id and always the date. A collection with no transaction id is
		// written as true, false, millis, and a missing collection is just false.
		if (context.readBoolean()) {
			Integer transactionId = null;
			if (context.readBoolean()) {
				transactionId = context.readInt();
			}
			Date date = new Date(context.readLong());
			collection = new ItemAuctionPayout.Collection(transactionId, date);
		}
		return factory.createPayout(receiver, stake, moneyStake, collection);
	}

	@Override
	public void write(PacketContext context, ItemAuctionPayout object) throws PacketReadWriteException {
		context.write(object.getReceiver());
		context.writeInt(object.getStake().ordinal());
		Integer moneyStake = object.getMoneyStake();
		context.writeBoolean(moneyStake != null);
		if (moneyStake != null) {
			context.writeInt(moneyStake);
		}
		ItemAuctionPayout.Collection collection = object.getCollection();
		context.writeBoolean(collection != null);
		if (collection != null) {
			context.writeBoolean(collection.transactionId() != null);
			if (collection.transactionId() != null) {
				context.writeInt(collection.transactionId());
			}
			context.writeLong(collection.date().getTime());
		}
	}
}

/*
 * Serializes auction bids for the packet layer. When it is constructed it registers itself as the
 * ItemAuctionBid translator. write emits the bidder, the bid time, an optional amount and the bank
 * transaction id, and read consumes them in the same order and rebuilds the bid through the
 * injected factory.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionFactory;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@Singleton
public class ItemAuctionBidPacketTranslator implements PacketObjectTranslator<ItemAuctionBid> {
	@Inject
	private ItemAuctionFactory factory;

	/**
	 * Guice calls this injected method when it builds the singleton, so the translator is
	 * registered without any explicit call.
	 */
	@Inject
	public void register(PacketRegistry registry) {
		registry.registerTranslator(ItemAuctionBid.class, this);
	}

	@Override
	public ItemAuctionBid read(PacketContext context) throws PacketReadWriteException {
		ActorReference bidder = context.read(ActorReference.class);
		Date bidTime = new Date(context.readLong());
		Integer amount = null;
		// A false flag means no amount follows, and the bid is rebuilt with a null amount.
		if (context.readBoolean()) {
			amount = context.readInt();
		}
		int bankTransactionId = context.readInt();
		return factory.createBid(bidder, bidTime, amount, bankTransactionId);
	}

	@Override
	public void write(PacketContext context, ItemAuctionBid object) throws PacketReadWriteException {
		context.write(object.getBidder());
		context.writeLong(object.getTime().getTime());
		Integer amount = object.getAmount();
		context.writeBoolean(amount != null);
		if (amount != null) {
			context.writeInt(amount);
		}
		context.writeInt(object.getBankTransactionId());
	}
}

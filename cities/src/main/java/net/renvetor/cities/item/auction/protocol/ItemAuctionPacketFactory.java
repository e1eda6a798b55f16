/*
 * Guice assisted-inject factory for the auction packets, with two methods for each packet: one
 * takes its field values and one takes no arguments. The filled form builds a packet to send. The
 * empty form builds one for read to fill from incoming data, matching the two @AssistedInject
 * constructors on each packet class.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;

import java.util.Date;
import java.util.List;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.cities.item.auction.ItemAuctionBid;
import net.renvetor.cities.item.auction.ItemAuctionPayout;
import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.cities.item.auction.notifications.ItemAuctionNotificationType;

import org.jetbrains.annotations.Nullable;

/**
 * Assisted parameters bind to constructor parameters by type plus an optional name. Guice treats
 * int and Integer as the same key, so the bid create method names auctionId and amount to route
 * each value to the right constructor parameter.
 */
public interface ItemAuctionPacketFactory {
	// ITEM_AUCTION_BID_CREATE
	ItemAuctionBidCreatePacket createItemAuctionBidCreate(ActorReference bidder, @Assisted("auctionId") int auctionId, @Assisted("amount") @Nullable Integer amount);
	ItemAuctionBidCreatePacket createItemAuctionBidCreate();

	// ITEM_AUCTION_BID_CREATED
	ItemAuctionBidCreatedPacket createItemAuctionBidCreated(int auctionId, ItemAuctionBid bid);
	ItemAuctionBidCreatedPacket createItemAuctionBidCreated();

	// ITEM_AUCTION_CREATE
	ItemAuctionCreatePacket createItemAuctionCreate(ActorReference ownerReference, Date deadline, ItemAuction.Type type, Item item, int price, String priceCurrency);
	ItemAuctionCreatePacket createItemAuctionCreate();

	// ITEM_AUCTION_CREATED
	ItemAuctionCreatedPacket createItemAuctionCreated(ItemAuction auction);
	ItemAuctionCreatedPacket createItemAuctionCreated();

	// ITEM_AUCTION_CLOSE
	ItemAuctionClosePacket createItemAuctionClose(int auctionId, List<ItemAuctionPayout> payouts, ItemAuctionNotificationType notificationType);
	ItemAuctionClosePacket createItemAuctionClose();

	// ITEM_AUCTION_REMOVE
	ItemAuctionRemovePacket createItemAuctionRemove(int id);
	ItemAuctionRemovePacket createItemAuctionRemove();

	// ITEM_AUCTION_CANCEL
	ItemAuctionCancelPacket createItemAuctionCancel(int auctionId);
	ItemAuctionCancelPacket createItemAuctionCancel();

	// ITEM_AUCTION_COLLECT_PAYOUT
	ItemAuctionCollectPayoutPacket createItemAuctionCollectPayout(int auctionId, ActorReference receiver);
	ItemAuctionCollectPayoutPacket createItemAuctionCollectPayout();

	// ITEM_AUCTION_LOAD_REQUEST
	ItemAuctionsLoadRequestPacket createItemAuctionsLoadRequest(ActorReference requester, ItemAuctionService.QueryType queryType);
	ItemAuctionsLoadRequestPacket createItemAuctionsLoadRequest();

	// ITEM_AUCTION_LOAD_RESPONSE
	ItemAuctionsLoadResponsePacket createItemAuctionsLoadResponse(List<ItemAuction> auctions);
	ItemAuctionsLoadResponsePacket createItemAuctionsLoadResponse();

	// ITEM_AUCTION_DELETE
	ItemAuctionDeletePacket createItemAuctionDelete(int id);
	ItemAuctionDeletePacket createItemAuctionDelete();
}

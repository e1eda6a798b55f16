/*
 * Contract for sending one notification of a given type about an auction and an actor, with
 * free-form arguments.
 */
package net.renvetor.cities.item.auction.notifications;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.auction.ItemAuction;

public interface ItemAuctionNotificator {
	void notify(ItemAuction auction, ItemAuctionNotificationType notificationType, ActorReference actor, Object... args);
}

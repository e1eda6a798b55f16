package net.renvetor.cities.item.auction.notifications;

/**
 * Notification types which mean by which reason a notification should send.
 */
public enum ItemAuctionNotificationType {
	/**
	 * Constant order is part of the wire format: ItemAuctionClosePacket sends the ordinal.
	 * Inserting or reordering constants changes what the other side decodes. NONE notifies nobody.
	 */
	NONE(false, false),
	NEW_BID(true, true),
	DEADLINE_REMINDER(true, true),
	CLOSE_BUY(true, true), // Indicates that the item has been bought
	CLOSE_DEADLINE_WITH_BIDDER(true, true),
	/**
	 * Notifies the owner only, unlike CLOSE_DEADLINE_WITH_BIDDER, which also includes bidders.
	 */
	CLOSE_DEADLINE(true, false),
	;

	private final boolean includeOwner;
	private final boolean includeBidders;

	/**
	 * Create a new notification type.
	 * @param includeOwner Indicates whether the owner should be notified
	 * @param includeBidders Indicates whether bidders should be notified
	 */
	ItemAuctionNotificationType(boolean includeOwner, boolean includeBidders) {
		this.includeOwner = includeOwner;
		this.includeBidders = includeBidders;
	}

	/**
	 * Indicates whether the owner should be notified.
	 * @return Indicates whether the owner should be notified
	 */
	public boolean isIncludeOwner() {
		return includeOwner;
	}

	/**
	 * Indicates whether bidders should be notified.
	 * @return Indicates whether bidders should be notified
	 */
	public boolean isIncludeBidders() {
		return includeBidders;
	}
}

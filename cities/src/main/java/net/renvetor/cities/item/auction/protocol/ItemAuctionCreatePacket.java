/*
 * Carries a request to open an auction: the owner, a deadline, the auction type, the item, a price
 * and its currency. write and read handle the fields in one fixed order, so any change must be
 * made to both at once.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Create a new auction.
 */
public class ItemAuctionCreatePacket extends Packet {
	private ActorReference ownerReference;
	private Date deadline;
	private ItemAuction.Type type;
	private Item item;
	private int price;
	private String priceCurrency;

	@AssistedInject
	public ItemAuctionCreatePacket(@Assisted ActorReference ownerReference, @Assisted Date deadline, @Assisted ItemAuction.Type type, @Assisted Item item, @Assisted int price, @Assisted String priceCurrency) {
		this.ownerReference = ownerReference;
		this.deadline = deadline;
		this.type = type;
		this.item = item;
		this.price = price;
		this.priceCurrency = priceCurrency;
	}

	@AssistedInject
	public ItemAuctionCreatePacket() {

	}

	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.write(ownerReference);
		// The deadline travels as epoch milliseconds in var-long form, and read rebuilds an equal
		// Date, so a deadline 1000 ms after the epoch arrives as new Date(1000).
		ctx.writeVarLong(deadline.getTime());
		// Type travels as its ordinal, so ItemAuction.Type must keep the same constant order on
		// both ends. An unknown index makes read throw ArrayIndexOutOfBoundsException.
		ctx.writeVarInt(type.ordinal());
		// The item is handled by whatever translator is registered for Item.
		ctx.write(item, Item.class);
		ctx.writeVarInt(price);
		ctx.writeString(priceCurrency);
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		ownerReference = ctx.read(ActorReference.class);
		deadline = new Date(ctx.readVarLong());
		type = ItemAuction.Type.values()[ctx.readVarInt()];
		item = ctx.read(Item.class);
		price = ctx.readVarInt();
		priceCurrency = ctx.readString();
	}

	public ActorReference getOwnerReference() {
		return ownerReference;
	}

	public Date getDeadline() {
		return deadline;
	}

	public ItemAuction.Type getType() {
		return type;
	}

	public Item getItem() {
		return item;
	}

	public int getPrice() {
		return price;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}
}

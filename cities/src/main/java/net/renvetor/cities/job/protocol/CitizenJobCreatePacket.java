/*
 * Carries the data needed to ask for a new citizen job: owner, wanted amount, price and currency,
 * an optional item, an optional deadline with its price, and an optional location. write and read
 * walk the fields in the same order, so adding or moving a field means changing both methods
 * together. Amounts and price use var ints, while deadlinePrice uses a plain int.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobCreatePacket extends Packet {

    private ActorReference owner;
    private int wantedAmount;
    private int price;
    private String priceCurrency;
    private Item item;
    private Date deadline;
    private int deadlinePrice;
    private Location location;

    /**
     * The string names on the three int parameters let Guice's assisted injection tell them apart;
     * item, deadline and location may be null.
     */
    @AssistedInject
    public CitizenJobCreatePacket(@Assisted ActorReference owner, @Assisted("wanted") int wantedAmount, @Assisted("price") int price, @Assisted String priceCurrency, @Assisted @Nullable Item item, @Assisted @Nullable Date deadline, @Assisted("deadlinePrice") int deadlinePrice, @Assisted @Nullable Location location) {
        this.owner = owner;
        this.wantedAmount = wantedAmount;
        this.price = price;
        this.priceCurrency = priceCurrency;
        this.item = item;
        this.deadline = deadline;
        this.deadlinePrice = deadlinePrice;
        this.location = location;
    }

    @AssistedInject
    public CitizenJobCreatePacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.write(owner);
        ctx.writeVarInt(wantedAmount);
        ctx.writeVarInt(price);
        ctx.writeString(priceCurrency);
        ctx.write(item, Item.class);
        // A presence flag comes before the deadline so that null can be sent. With a deadline of
        // 1000 ms the output is true followed by var long 1000; without one, only false is
        // written.
        ctx.writeBoolean(deadline != null);
        if (deadline != null) {
            ctx.writeVarLong(deadline.getTime());
        }
        // deadlinePrice is written whether or not a deadline exists, so the reader always finds it
        // right after the optional part.
        ctx.writeInt(deadlinePrice);
        ctx.write(location, Location.class);
    }

    public void read(PacketContext ctx) throws PacketReadWriteException {
        owner = ctx.read(ActorReference.class);
        wantedAmount = ctx.readVarInt();
        price = ctx.readVarInt();
        priceCurrency = ctx.readString();
        item = ctx.read(Item.class);
        // When the flag is false, deadline keeps its prior value, which is null on a fresh packet.
        if (ctx.readBoolean()) {
            deadline = new Date(ctx.readVarLong());
        }
        deadlinePrice = ctx.readInt();
        location = ctx.read(Location.class);
    }

    public ActorReference getOwner() {
        return owner;
    }

    public int getWantedAmount() {
        return wantedAmount;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public Item getItem() {
        return item;
    }

    public Date getDeadline() {
        return deadline;
    }

    public int getDeadlinePrice() {
        return deadlinePrice;
    }

    public Location getLocation() {
        return location;
    }
}

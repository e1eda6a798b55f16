/*
 * Implementation of ItemAuction created through ItemAuctionFactory.createAuction. Every field is
 * fixed at construction except the state, which setState replaces. Identity rests on the id alone:
 * equals and hashCode ignore every other field, so sets and maps treat two instances with the same
 * id as one auction.
 */
package net.renvetor.cities.item.auction;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;

public class ItemAuctionImpl implements ItemAuction {

    private final int id;
    private final Date time;
    private final ActorReference owner;
    private final ItemAuction.Type type;
    private final Item item;
    private final int price;
    private final String priceCurrency;
    private final Date deadline;
    /**
     * The lists are kept as passed, and getBids and getPayouts return them as they are, so adding
     * to a returned list changes this auction's bids or payouts.
     */
    private final List<ItemAuctionBid> bids;
    private final List<ItemAuctionPayout> payouts;
    /**
     * Not final, because it is the only field that changes after construction.
     */
    private ItemAuction.State state;

    @AssistedInject
    public ItemAuctionImpl(@Assisted("id") int id,
                           @Assisted("time") Date time,
                           @Assisted ActorReference owner,
                           @Assisted ItemAuction.Type type,
                           @Assisted Item item,
                           @Assisted("price") int price,
                           @Assisted String priceCurrency,
                           @Assisted("deadline") Date deadline,
                           @Assisted("bids") List<ItemAuctionBid> bids,
                           @Assisted("payouts") List<ItemAuctionPayout> payouts,
                           @Assisted ItemAuction.State state) {
        this.id = id;
        this.time = time;
        this.owner = owner;
        this.type = type;
        this.item = item;
        this.price = price;
        this.priceCurrency = priceCurrency;
        this.deadline = deadline;
        this.bids = bids;
        this.payouts = payouts;
        this.state = state;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public ActorReference getOwner() {
        return owner;
    }

    @Override
    public ItemAuction.Type getType() {
        return type;
    }

    @Override
    public Item getItem() {
        return item;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public String getPriceCurrency() {
        return priceCurrency;
    }

    @Override
    public Date getDeadline() {
        return deadline;
    }

    @Override
    public ItemAuction.State getState() {
        return state;
    }

    @Override
    public void setState(ItemAuction.State state) {
        this.state = state;
    }

    @Override
    public List<ItemAuctionBid> getBids() {
        return bids;
    }

    @Override
    public List<ItemAuctionPayout> getPayouts() {
        return payouts;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Because of the getClass check, an instance of a subclass never equals an
        // ItemAuctionImpl, even with the same id.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ItemAuctionImpl that = (ItemAuctionImpl) object;
        // Only the id counts. For example, two instances with id 7 but different prices are equal.
        // Adding the second to a HashSet that already holds the first returns false and leaves the
        // first in place.
        return getId() == that.getId();
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals.
        return Objects.hash(getId());
    }

    @Override
    public String toString() {
        // Lists every field except the state.
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("time", time)
                .add("owner", owner)
                .add("type", type)
                .add("item", item)
                .add("price", price)
                .add("priceCurrency", priceCurrency)
                .add("deadline", deadline)
                .add("bids", bids)
                .add("payouts", payouts)
                .toString();
    }
}

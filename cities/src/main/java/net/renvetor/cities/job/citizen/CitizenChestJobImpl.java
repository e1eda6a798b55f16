/*
 * Mutable in-memory record of a citizen job tied to a chest. The id, owner, currency, creation
 * time, deadline and chest location are fixed at construction. The goal, item, price, wanted
 * amount, item and money counters and state can change through setters. Those setters feed the
 * interface's isConfigured check, which reads goal, wanted amount, item, price and current amount.
 * Equality and hashing use only the id, so a job stays findable in hash-based sets while its other
 * fields change.
 */
package net.renvetor.cities.job.citizen;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.location.Location;

/**
 * Does not override getDepositStartTransactionId, so calling it on this class throws
 * UnsupportedOperationException from the interface's default.
 */
public class CitizenChestJobImpl implements CitizenChestJob {

    private final int id;
    private final ActorReference owner;
    /**
     * Together with currentAmount this gives getMissingAmount as wanted minus current; for
     * example, 64 wanted and 10 current leave 54. The difference is not clamped, so a current
     * amount above the wanted amount gives a negative value.
     */
    private int wantedAmount;
    private int currentAmount;
    private int depositedAmount;
    private int price;
    private final String priceCurrency;
    private final Date time;
    private final Date deadline;
    /**
     * May be null, as the constructor allows, and isConfigured then reports the job as not ready.
     */
    private Item item;
    private State state;
    private final Location chestLocation;
    /**
     * With PURCHASE, isConfigured also needs a wanted amount above zero; with SELL the wanted
     * amount is not checked there.
     */
    private Goal goal;

    @AssistedInject
    public CitizenChestJobImpl(@Assisted("id") final int id, @Assisted final ActorReference owner,
                               @Assisted("wanted") final int wantedAmount,
                               @Assisted("current") final int currentAmount,
                               @Assisted("deposited") final int depositedAmount,
                               @Assisted("price") final int price, @Assisted final String priceCurrency,
                               @Assisted("time") final Date time,
                               @Assisted("deadline") @Nullable final Date deadline, @Assisted @Nullable final Item item,
                               @Assisted final State state, @Assisted final Location chestLocation,
                               @Assisted final Goal goal) {
        this.id = id;
        this.owner = owner;
        this.wantedAmount = wantedAmount;
        this.currentAmount = currentAmount;
        this.depositedAmount = depositedAmount;
        this.price = price;
        this.priceCurrency = priceCurrency;
        this.time = time;
        this.deadline = deadline;
        this.item = item;
        this.state = state;
        this.chestLocation = chestLocation;
        this.goal = goal;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public ActorReference getOwner() {
        return this.owner;
    }

    @Override
    public int getWantedAmount() {
        return this.wantedAmount;
    }

    @Override
    public void setWantedAmount(final int amount) {
        this.wantedAmount = amount;
    }

    @Override
    public int getCurrentAmount() {
        return this.currentAmount;
    }

    @Override
    public void setCurrentAmount(final int amount) {
        this.currentAmount = amount;
    }

    @Override
    public int getDepositedAmount() {
        return this.depositedAmount;
    }

    @Override
    public void setDepositedAmount(final int amount) {
        this.depositedAmount = amount;
    }

    @Override
    public Location getChestLocation() {
        return this.chestLocation;
    }

    @Override
    public Goal getGoal() {
        return this.goal;
    }

    @Override
    public void setGoal(final Goal goal) {
        this.goal = goal;
    }

    /**
     * Passing null makes isConfigured return false until an item is set again.
     */
    @Override
    public void setItem(final Item item) {
        this.item = item;
    }

    @Override
    public int getPrice() {
        return this.price;
    }

    @Override
    public void setPrice(final int price) {
        this.price = price;
    }

    @Override
    public String getPriceCurrency() {
        return this.priceCurrency;
    }

    @Override
    public Date getTime() {
        return this.time;
    }

    @Override
    public Date getDeadline() {
        return this.deadline;
    }

    @Override
    public Item getItem() {
        return this.item;
    }

    @Override
    public State getState() {
        return this.state;
    }

    @Override
    public void setState(final State state) {
        this.state = state;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // The exact-class check means a CitizenJobImpl with the same id is never equal to this
        // job.
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        final CitizenChestJobImpl that = (CitizenChestJobImpl) object;
        return this.getId() == that.getId();
    }

    @Override
    public int hashCode() {
        // Objects.hash puts the id in a one-element array, giving 31 + id (36 for id 5), which
        // agrees with equals because both use only the id.
        return Objects.hash(this.getId());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", this.id)
                .add("owner", this.owner)
                .add("wantedAmount", this.wantedAmount)
                .add("currentAmount", this.currentAmount)
                .add("depositedAmount", this.depositedAmount)
                .add("price", this.price)
                .add("priceCurrency", this.priceCurrency)
                .add("time", this.time)
                .add("deadline", this.deadline)
                .add("item", this.item)
                .add("state", this.state)
                .add("chestLocation", this.chestLocation)
                .add("goal", this.goal)
                .toString();
    }
}

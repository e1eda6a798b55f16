/*
 * In-memory record of a citizen job: which item is wanted, how many, at what per-piece price and
 * currency, and by which deadline. Only the delivered item count, the deposited money and the
 * state can change after construction. Unlike the chest job, it stores a deposit start transaction
 * id. It identifies itself by id alone for equals and hashCode.
 */
package net.renvetor.cities.job.citizen;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;
import java.util.Objects;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;

public class CitizenJobImpl implements CitizenJob {

    private final int id;
    private final ActorReference owner;
    private final int wantedAmount;
    private int currentAmount;
    private int depositedAmount;
    /**
     * Returned by getDepositStartTransactionId; the chest job has no such field and throws there
     * instead.
     */
    private final int depositStartTransactionId;
    private final int price;
    private final String priceCurrency;
    private final Date time;
    private final Date deadline;
    private final Item item;
    /**
     * Only ACTIVE reports isActive as true, so moving to CANCELLED, DONE or DEADLINE_PASSED
     * through setState marks the job as no longer fulfillable.
     */
    private State state;

    @AssistedInject
    public CitizenJobImpl(@Assisted("id") final int id, @Assisted final ActorReference owner,
                          @Assisted("wanted") final int wantedAmount, @Assisted("current") final int currentAmount,
                          @Assisted("deposited") final int depositedAmount,
                          @Assisted("transactionId") final int depositStartTransactionId,
                          @Assisted("price") final int price, @Assisted final String priceCurrency,
                          @Assisted("time") final Date time, @Assisted("deadline") final Date deadline,
                          @Assisted final Item item, @Assisted final State state) {
        this.id = id;
        this.owner = owner;
        this.wantedAmount = wantedAmount;
        this.currentAmount = currentAmount;
        this.depositedAmount = depositedAmount;
        this.depositStartTransactionId = depositStartTransactionId;
        this.price = price;
        this.priceCurrency = priceCurrency;
        this.time = time;
        this.deadline = deadline;
        this.item = item;
        this.state = state;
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
    public int getCurrentAmount() {
        return this.currentAmount;
    }

    @Override
    public void setCurrentAmount(final int amount) {
        // The count is not bounded by wantedAmount, so getMissingAmount (wanted minus current) can
        // turn negative; for example, 64 wanted and 70 current give -6.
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
    public int getDepositStartTransactionId() {
        return this.depositStartTransactionId;
    }

    @Override
    public int getPrice() {
        return this.price;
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
        // Uses getClass rather than instanceof, so a chest job with the same id is still unequal.
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        final CitizenJobImpl that = (CitizenJobImpl) object;
        return this.getId() == that.getId();
    }

    @Override
    public int hashCode() {
        // The hash is 31 + id via Objects.hash, matching equals, which compares only ids. Changing
        // amounts or state therefore never moves the job inside a HashSet.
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
                .add("depositStartTransactionId", this.depositStartTransactionId)
                .add("price", this.price)
                .add("priceCurrency", this.priceCurrency)
                .add("time", this.time)
                .add("deadline", this.deadline)
                .add("item", this.item)
                .add("state", this.state)
                .toString();
    }
}

/*
 * Announces changes to a job. It carries a snapshot of the job's amounts, price, state, item and
 * chest goal, plus a Changes array naming which of them actually changed. Receivers can call
 * hasChanged to test for the fields they care about instead of comparing values. write and read
 * keep the same order, sending most ints and the state ordinal as var ints and putting the goal
 * behind a presence flag.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobUpdatePacket extends Packet {

    private int jobId;
    private int wantedAmount;
    private int currentAmount;
    private int depositedAmount;
    private int price;
    private CitizenJob.State state;
    private Item item;
    private CitizenChestJob.Goal goal;
    private Changes[] changes;

    @AssistedInject
    public CitizenJobUpdatePacket(@Assisted("jobId") int jobId, @Assisted("wanted") int wantedAmount, @Assisted("current") int currentAmount, @Assisted("deposited") int depositedAmount, @Assisted("price") int price, @Assisted CitizenJob.State state, @Assisted @Nullable Item item, @Assisted @Nullable CitizenChestJob.Goal goal, @Assisted Changes... changes) {
        this.jobId = jobId;
        this.wantedAmount = wantedAmount;
        this.currentAmount = currentAmount;
        this.depositedAmount = depositedAmount;
        this.price = price;
        this.state = state;
        this.item = item;
        this.goal = goal;
        this.changes = changes;
    }

    @AssistedInject
    public CitizenJobUpdatePacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeVarInt(jobId);
        ctx.writeVarInt(wantedAmount);
        ctx.writeVarInt(currentAmount);
        ctx.writeVarInt(depositedAmount);
        ctx.writeVarInt(price);
        ctx.writeVarInt(state.ordinal());
        ctx.write(item, Item.class);
        // Goal is optional, so a boolean flag precedes it; its ordinal uses writeInt, not the var
        // int used for state.
        ctx.writeBoolean(goal != null);
        if (goal != null) {
            ctx.writeInt(goal.ordinal());
        }
        // Each change travels as its ordinal, so the order of the Changes constants is part of the
        // format.
        ctx.writeArray(changes, element -> ctx.writeVarInt(element.ordinal()));
    }

    public void read(PacketContext ctx) throws PacketReadWriteException {
        jobId = ctx.readVarInt();
        wantedAmount = ctx.readVarInt();
        currentAmount = ctx.readVarInt();
        depositedAmount = ctx.readVarInt();
        price = ctx.readVarInt();
        state = CitizenJob.State.values()[ctx.readVarInt()];
        item = ctx.read(Item.class);
        // When the flag is false, goal stays as it was, which is null on a packet built by the
        // empty constructor.
        if (ctx.readBoolean()) {
            goal = CitizenChestJob.Goal.values()[ctx.readInt()];
        }
        changes = ctx.readArray(Changes.class, () -> Changes.values()[ctx.readVarInt()]);
    }

    public int getJobId() {
        return jobId;
    }

    public int getWantedAmount() {
        return wantedAmount;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    public int getDepositedAmount() {
        return depositedAmount;
    }

    public int getPrice() {
        return price;
    }

    public CitizenJob.State getState() {
        return state;
    }

    public Item getItem() {
        return item;
    }

    public CitizenChestJob.Goal getGoal() {
        return goal;
    }

    public Changes[] getChanges() {
        return changes;
    }

    /**
     * Returns true as soon as any argument appears in changes. For changes {PRICE, STATE},
     * hasChanged(ITEM, STATE) is true, hasChanged(ITEM) is false, and a call with no arguments is
     * false.
     */
    public boolean hasChanged(Changes... values) {
        for (Changes wanted : values) {
            for (Changes change : changes) {
                if (change == wanted) {
                    return true;
                }
            }
        }
        return false;
    }

    public enum Changes {

        WANTED_AMOUNT,
        CURRENT_AMOUNT,
        DEPOSITED_AMOUNT,
        PRICE,
        STATE,
        ITEM,
        GOAL

    }
}

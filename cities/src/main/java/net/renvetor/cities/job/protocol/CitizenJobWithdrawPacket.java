/*
 * Carries a withdrawal from a job by an actor, with an optional amount. write and read handle job
 * id, actor and amount in the same order, and the job id and amount use plain ints rather than var
 * ints.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobWithdrawPacket extends Packet {

    private int jobId;
    private ActorReference actorReference;
    /**
     * Boxed so that it can be null; the wire format sends a presence flag in front of it.
     */
    private Integer amount;

    @AssistedInject
    public CitizenJobWithdrawPacket(@Assisted("id") int jobId, @Assisted ActorReference actorReference, @Assisted("amount") @Nullable Integer amount) {
        this.jobId = jobId;
        this.actorReference = actorReference;
        this.amount = amount;
    }

    @AssistedInject
    public CitizenJobWithdrawPacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeInt(jobId);
        ctx.write(actorReference);
        ctx.writeBoolean(amount != null);
        if (amount != null) {
            ctx.writeInt(amount);
        }
    }

    public void read(PacketContext ctx) throws PacketReadWriteException {
        jobId = ctx.readInt();
        actorReference = ctx.read(ActorReference.class);
        // When the flag is false, amount stays null, so callers of getAmount must handle null
        // before unboxing.
        if (ctx.readBoolean()) {
            amount = ctx.readInt();
        }
    }

    public int getJobId() {
        return jobId;
    }

    public ActorReference getActorReference() {
        return actorReference;
    }

    public Integer getAmount() {
        return amount;
    }
}

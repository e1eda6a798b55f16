/*
 * Carries a job id, an actor reference and an amount for creating a commitment on a job. write and
 * read handle the three fields in the same order, with both ints sent as var ints.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobCommitmentCreatePacket extends Packet {

    private int jobId;
    private ActorReference actorReference;
    private int amount;

    @AssistedInject
    public CitizenJobCommitmentCreatePacket(@Assisted("id") int jobId, @Assisted ActorReference actorReference, @Assisted("amount") int amount) {
        this.jobId = jobId;
        this.actorReference = actorReference;
        this.amount = amount;
    }

    /**
     * Used before read; all fields stay null or 0 until it runs.
     */
    @AssistedInject
    public CitizenJobCommitmentCreatePacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeVarInt(jobId);
        ctx.write(actorReference);
        ctx.writeVarInt(amount);
    }

    public void read(PacketContext ctx) throws PacketReadWriteException {
        jobId = ctx.readVarInt();
        actorReference = ctx.read(ActorReference.class);
        amount = ctx.readVarInt();
    }

    public int getJobId() {
        return jobId;
    }

    public ActorReference getActorReference() {
        return actorReference;
    }

    public int getAmount() {
        return amount;
    }
}

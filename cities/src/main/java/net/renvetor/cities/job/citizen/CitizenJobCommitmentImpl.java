/*
 * Immutable record of one actor's promise to deliver a number of items toward the citizen job
 * named by jobId, together with its transaction id and creation time. Guice's assisted factory
 * sets every field once, and the fields are only read afterwards.
 */
package net.renvetor.cities.job.citizen;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;

/**
 * It does not override equals or hashCode, so two commitments with the same id compare equal only
 * when they are the same object.
 */
public class CitizenJobCommitmentImpl implements CitizenJobCommitment {

    private final int id;
    private final int jobId;
    private final ActorReference actor;
    private final int amount;
    private final int transactionId;
    private final Date time;

    @AssistedInject
    public CitizenJobCommitmentImpl(@Assisted("id") final int id, @Assisted("jobId") final int jobId,
                                    @Assisted final ActorReference actor, @Assisted("amount") final int amount,
                                    @Assisted("transactionId") final int transactionId,
                                    @Assisted final Date time) {
        this.id = id;
        this.jobId = jobId;
        this.actor = actor;
        this.amount = amount;
        this.transactionId = transactionId;
        this.time = time;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public int getJobId() {
        return this.jobId;
    }

    @Override
    public ActorReference getActor() {
        return this.actor;
    }

    @Override
    public int getAmount() {
        return this.amount;
    }

    @Override
    public int getTransactionId() {
        return this.transactionId;
    }

    @Override
    public Date getTime() {
        return this.time;
    }
}

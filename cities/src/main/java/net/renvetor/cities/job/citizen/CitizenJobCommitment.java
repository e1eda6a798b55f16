package net.renvetor.cities.job.citizen;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

/**
 * A commitment to a citizen job.
 */
public interface CitizenJobCommitment extends PacketObjectTranslator.Translatable {

    /**
     * Id of the commitment itself, separate from getJobId.
     */
    int getId();

    /**
     * Gets the job ID the commitment is designated for.
     *
     * @return the fulfilled job
     */
    int getJobId();

    /**
     * Gets the actor who opened the commitment.
     *
     * @return the promising actor
     */
    ActorReference getActor();

    /**
     * Gets the committed amount of items.
     *
     * @return the commitment amount
     */
    int getAmount();

    /**
     * Gets the assigned transaction id.
     *
     * @return the transaction id
     */
    int getTransactionId();

    /**
     * Gets the commitment creation time.
     *
     * @return the creation {@link Date}
     */
    Date getTime();

    /**
     * All implementations are translated as CitizenJobCommitment.
     */
    default Class<?> getTranslationClass() {
        return CitizenJobCommitment.class;
    }

}

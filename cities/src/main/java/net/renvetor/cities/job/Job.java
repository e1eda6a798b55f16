package net.renvetor.cities.job;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.Console;

/**
 * A job that can be fulfilled by actors.
 */
public interface Job {

    /**
     * The system console actor.
     */
    Console SERVER_CONSOLE = new Console("system");

    /**
     * Gets the id of the job.
     *
     * @return the id
     */
    int getId();

    /**
     * Gets the owner of the job.
     * The type of the owner is specified by {@link ActorReference#getType()}.
     *
     * @return the owner reference
     */
    ActorReference getOwner();
}

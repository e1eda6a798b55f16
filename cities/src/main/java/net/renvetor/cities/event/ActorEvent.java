package net.renvetor.cities.event;

import net.renvetor.cities.actor.Actor;

/**
 * This class is used as base for all events that are related to a specific actor
 *
 * @param <A> The actor type
 */
public abstract class ActorEvent<A extends Actor> {

    /**
     * Fixed at construction. EventExceptionHandler checks it to decide whether a citizen gets
     * feedback.
     */
    private final A actor;

    public ActorEvent(A actor) {
        this.actor = actor;
    }

    public A getActor() {
        return this.actor;
    }
}

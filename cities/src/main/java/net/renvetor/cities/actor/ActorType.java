package net.renvetor.cities.actor;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.clan.ClanActor;

/**
 * The ActorType enum defines different types of actors within the Cities environment.
 * Each type corresponds to a specific class that represents the actor, and provides
 * methods to retrieve the class and find the type by its actor class.
 */
public enum ActorType {

    /**
     * Ordinals are stored in database rows and sent in packets, so existing constants must keep
     * their order; add new ones only at the end.
     */
    CONSOLE(Console.class),  // Type representing a console actor.
    CITIZEN(Citizen.class),  // Type representing a citizen actor.
    CLAN(ClanActor.class);   // Type representing a clan actor.

    private final Class<? extends Actor> actorClass;

    /**
     * Constructor to associate an ActorType with its corresponding actor class.
     *
     * @param actorClass The class representing the actor type.
     */
    ActorType(Class<? extends Actor> actorClass) {
        this.actorClass = actorClass;
    }

    /**
     * Returns the actor class associated with this ActorType.
     *
     * @return The class associated with the actor type.
     */
    public Class<? extends Actor> getActorClass() {
        return actorClass;
    }

    /**
     * Returns the corresponding ActorType for a given actor class.
     * If no matching ActorType is found, it returns null.
     *
     * @param clazz The class of the actor.
     * @return The ActorType corresponding to the provided class or null if no match is found.
     */
    public static ActorType findBy(Class<? extends Actor> clazz) {
        for (ActorType value : values()) {
            // Needs exact class equality, so a subclass of an actor class finds no match.
            if (value.getActorClass().equals(clazz)) {
                return value;
            }
        }

        // Callers must handle null for classes not listed here.
        return null;
    }
}

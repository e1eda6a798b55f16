package net.renvetor.cities.actor;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.Citizen;

/**
 * Represents an entity "Actor" that can be identified and interacted with.
 * An actor could be a console, a citizen or a clan within the Cities plugin.
 */
public interface Actor {

    /**
     * Retrieves the unique identifier of the actor.
     * This identifier could be a name, UUID, or any other type of unique key that distinguishes the actor from others.
     *
     * @return The unique identifier of the actor.
     */
    String getIdentifier();

    /**
     * Retrieves the type of actor this instance represents (e.g., CONSOLE, CITIZEN, CLAN).
     *
     * @return The type of the actor.
     */
    ActorType getType();

    /**
     * Creates an ActorReference for this actor, which contains the type and unique identifier of the actor.
     * This can be used to reference the actor in a manner that is decoupled from the actor's specific instance.
     *
     * @return An ActorReference object for this actor.
     */
    default ActorReference createReference() {
        // Record equality means actors with the same type and identifier give equal references and
        // share one entry in ActorRepositoryImpl's cache. For CITIZEN and CLAN the identifier must
        // be a UUID string, because the repository parses it back with UUID.fromString.
        return new ActorReference(getType(), getIdentifier());
    }

    /**
     * Asynchronously retrieves the name of the actor.
     *
     * @return A CompletableFuture that will be completed with the name of the actor.
     */
    CompletableFuture<String> getName();

    /**
     * Asynchronously retrieves the name of the actor as seen by a specific citizen (viewer).
     * This could be used to show a different name depending on the relationship or context between the two.
     *
     * @param viewer The citizen who is viewing the actor.
     * @return A CompletableFuture that will be completed with the name of the actor as seen by the viewer.
     */
    CompletableFuture<String> getNameFor(Citizen viewer);
}

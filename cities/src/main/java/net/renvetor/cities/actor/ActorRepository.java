package net.renvetor.cities.actor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.clan.ClanActor;

/**
 * The ActorRepository interface provides a contract for retrieving actors based on their references.
 * It supports fetching actors such as consoles, citizens, and clans, as well as invalidating cache entries.
 */
public interface ActorRepository {

    /**
     * Retrieves an actor from the repository by its reference.
     *
     * @param reference The reference of the actor to retrieve.
     * @return The actor corresponding to the given reference.
     */
    Actor getActor(ActorReference reference);

    /**
     * Retrieves a console actor by its identifier.
     * This is a default method that internally calls {@link #getActor(ActorReference)}.
     *
     * @param id The identifier of the console actor.
     * @return The console actor with the given identifier.
     */
    default Console getConsole(String id) {
        // The cast relies on getActor returning the class that matches the reference type.
        // ActorRepositoryImpl does this through its factory; an implementation returning another
        // class would make these defaults throw ClassCastException.
        return (Console) getActor(ActorReference.createConsole(id));
    }

    /**
     * Retrieves a citizen actor by their unique identifier (UUID).
     * This is a default method that internally calls {@link #getActor(ActorReference)}.
     *
     * @param uuid The UUID of the citizen actor.
     * @return The citizen actor with the given UUID.
     */
    default Citizen getCitizen(UUID uuid) {
        // Builds the reference from uuid.toString(), so a null uuid throws NullPointerException
        // before any lookup.
        return (Citizen) getActor(ActorReference.createCitizen(uuid));
    }

    /**
     * Invalidates the cache for a specific actor reference.
     * This method is used to remove the cached actor associated with the given reference.
     *
     * @param actorReference The reference of the actor whose cache should be invalidated.
     */
    void invalidateCache(ActorReference actorReference);

    /**
     * Retrieves a clan actor by its unique identifier (UUID).
     * This is a default method that internally calls {@link #getActor(ActorReference)}.
     *
     * @param id The UUID of the clan actor.
     * @return The clan actor with the given UUID.
     */
    default ClanActor getClan(UUID id) {
        // The UUID becomes a string here, and ActorRepositoryImpl parses it back with
        // UUID.fromString to build the ClanActor.
        return (ClanActor) getActor(ActorReference.createClan(id));
    }

    /**
     * Asynchronously fetches the names of the provided actors.
     * This method returns a {@link CompletableFuture} that resolves to a map of actors to their corresponding names.
     *
     * @param actors The actors whose names should be fetched.
     * @return A {@link CompletableFuture} that resolves to a map where the keys are actors and the values are their respective names.
     */
    CompletableFuture<Map<Actor, String>> fetchNames(Actor... actors);
}

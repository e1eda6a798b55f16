package net.renvetor.cities.actor;

import com.google.common.base.Objects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.Citizen;

/**
 * Represents a "Console" actor, which is a type of {@link Actor}.
 * The console actor represents the system or any other non-player source acting on its own behalf.
 */
public final class Console implements Actor {

    /**
     * The default name used for the console actor.
     */
    public static final String DEFAULT_NAME = "SYSTEM";

    /**
     * The default instance of the console actor.
     * This is a predefined instance of {@link Console} with the default name.
     */
    public static final Console DEFAULT = new Console(DEFAULT_NAME);

    /**
     * The name is both the identifier and the shown name, so renaming a console also changes its
     * reference and cache key.
     */
    private final String name;

    /**
     * Constructor for creating a new {@link Console} instance.
     * This constructor uses Guice's {@link AssistedInject} to allow dependency injection with custom parameters.
     *
     * @param name The name of the console actor.
     */
    @AssistedInject
    public Console(@Assisted String name) {
        // DEFAULT is built with new rather than the factory. Because equality uses only the name,
        // a factory-built console named DEFAULT_NAME equals DEFAULT.
        this.name = name;
    }

    /**
     * Retrieves the unique identifier for the console actor.
     * In this case, the identifier is the same as the name of the console.
     *
     * @return The name of the console as its identifier.
     */
    @Override
    public String getIdentifier() {
        return name;
    }

    /**
     * Retrieves the type of the actor.
     * The type of this actor is always {@link ActorType#CONSOLE}.
     *
     * @return The {@link ActorType#CONSOLE}.
     */
    @Override
    public ActorType getType() {
        return ActorType.CONSOLE;
    }

    /**
     * Retrieves the name of the console actor asynchronously.
     * This method always returns the name that was passed to the constructor.
     *
     * @return A CompletableFuture that resolves with the name of the console actor.
     */
    @Override
    public CompletableFuture<String> getName() {
        // The future is already complete, so non-async callbacks chained on it run right away on
        // the thread that chains them.
        return CompletableFuture.completedFuture(name);
    }

    /**
     * Retrieves the name of the console as seen by a specific citizen (viewer).
     * This method simply returns the same name as {@link #getName()} since the console
     * actor is not affected by the viewer context.
     *
     * @param viewer The citizen viewing the actor.
     * @return A CompletableFuture that resolves with the name of the console actor.
     */
    @Override
    public CompletableFuture<String> getNameFor(Citizen viewer) {
        // The viewer is ignored; every citizen sees the same name.
        return getName();
    }

    /**
     * Compares the current {@link Console} instance with the provided object for equality.
     * Two consoles are considered equal if their names are the same.
     *
     * @param o The object to compare with.
     * @return true if the given object is equal to this console, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Console is final, so this class check behaves like instanceof.
        if (o == null || getClass() != o.getClass())
            return false;
        Console console = (Console) o;
        // Guava's Objects.equal handles null, so two consoles with null names are equal.
        return Objects.equal(name, console.name);
    }

    /**
     * Generates a hash code based on the console's name.
     * This is used to support the equals method and the use of objects in hash-based collections.
     *
     * @return The hash code of the console actor.
     */
    @Override
    public int hashCode() {
        // The hash uses only the name, which keeps it consistent with equals for use as a cache
        // key.
        return Objects.hashCode(name);
    }
}

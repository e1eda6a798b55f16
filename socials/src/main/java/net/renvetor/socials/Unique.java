package net.renvetor.socials;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Represents any object that has a unique id
 */
public interface Unique {
    /**
     * Returns the objects unique id
     * @return unique id; not null
     */
    @NotNull
    UUID getUniqueId();

    /**
     * Returns the objects unique id, but the method name is more self-explaining
     * @return object's unique id; not null
     */
    @NotNull
    default UUID getPlayerUniqueId() {
        // Alias for getUniqueId: unless overridden, both return the same id.
        return getUniqueId();
    }
}

package net.obvovio.myfarm.profile.session;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

import net.obvovio.myfarm.data.identifiable.Identifiable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a profile session with its metadata.
 */
public interface ProfileSession extends Identifiable {
    /**
     * The owner of this session.
     */
    @Nullable ProfileSessionOwner getOwner();

    /**
     * The member IDs of this session.
     */
    @NotNull Set<UUID> getMembers();

    /**
     * The time when this session was loaded.
     *
     * @see ProfileSession#isLoaded()
     */
    @Nullable Date getTimeLoaded();

    /**
     * If this returns {@code false}, {@link #getTimeLoaded()} is {@code null}.
     *
     * @see ProfileSession#getTimeLoaded()
     */
    default boolean isLoaded() {
        // Loaded state comes only from getTimeLoaded, so a load time is what marks the session
        // loaded.
        return getTimeLoaded() != null;
    }

    /**
     * The time when this session was deleted.
     *
     * @see ProfileSession#isDeleted()
     */
    @Nullable Date getTimeDeleted();

    /**
     * If this returns {@code false}, {@link #getTimeDeleted()} is {@code null}.
     *
     * @see ProfileSession#getTimeDeleted()
     */
    default boolean isDeleted() {
        // Deleted state comes only from getTimeDeleted; a session can report loaded and deleted at
        // once.
        return getTimeDeleted() != null;
    }

    /**
     * The start tick of this session.
     */
    int getStartTick();

    /**
     * The amount of ticks in this session.
     */
    int getBulkTicks();

    /**
     * The end tick of this session.
     */
    @Nullable Integer getEndTick();
}

package net.renvetor.socials.friend;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Shared state of a friend: the owner whose friend it is, the friend's id and the favorite flag.
 * Friends are equal by the friend's id, so a friend set holds a friend once even when it arrives
 * twice (the accepting side adds it on SUCCESS and again from the echoed broadcast).
 */
public abstract class CommonFriend implements Friend {

    protected final UUID owner;
    protected final UUID uniqueId;
    protected boolean favorite;

    protected CommonFriend(UUID owner, UUID uniqueId, boolean favorite) {
        this.owner = owner;
        this.uniqueId = uniqueId;
        this.favorite = favorite;
    }

    @Override
    @NotNull
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * The trailing underscore marks the local-only change, without sending anything to the server.
     */
    public void setFavorite_(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CommonFriend that = (CommonFriend) o;
        return Objects.equal(getUniqueId(), that.getUniqueId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getUniqueId());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("owner", owner)
                .add("uniqueId", uniqueId)
                .add("favorite", favorite)
                .toString();
    }
}

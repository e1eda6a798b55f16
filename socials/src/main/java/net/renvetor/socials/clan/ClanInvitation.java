package net.renvetor.socials.clan;

import com.google.common.base.Objects;

import java.util.UUID;

import net.renvetor.socials.Unique;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an invitation to a certain clan.
 * Attention: if the {@link #invitor()} is {@code null}, then it is an invitation by the target!!!
 * @param target the target of the invitation - the one who will accept or deny
 * @param time the time, in milliseconds, when the invitation was created
 * @param invitor the one who invited the target (or {@code null} if the target wants to join the clan)
 */
public record ClanInvitation(@NotNull UUID target, long time, @Nullable UUID invitor) implements Unique {
    /**
     * An invitation with no invitor is the target's own request to join.
     */
    public boolean isJoinRequest() {
        return invitor == null;
    }

    @Override
    public @NotNull UUID getUniqueId() {
        return target;
    }

    /**
     * Equality uses target and invitor only. Two invitations that differ only in time are equal,
     * so a set keeps just one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClanInvitation that = (ClanInvitation) o;
        return Objects.equal(target, that.target) && Objects.equal(invitor, that.invitor);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, which keeps hashed sets and maps consistent.
        return Objects.hashCode(target, invitor);
    }

    /**
     * Defines the invitation answer
     */
    public enum Answer {
        ACCEPT,
        DECLINE
    }
}

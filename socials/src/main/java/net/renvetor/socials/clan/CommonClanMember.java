package net.renvetor.socials.clan;

import com.google.common.base.MoreObjects;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Shared state of a clan member: its id and its role; only the role can change after construction.
 */
public abstract class CommonClanMember implements ClanMember {

    protected final UUID uniqueId;
    private ClanRole role;

    protected CommonClanMember(UUID uniqueId, ClanRole role) {
        this.uniqueId = uniqueId;
        this.role = role;
    }

    @Override
    @NotNull
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public ClanRole getRole() {
        return role;
    }

    /**
     * Changes only the local role, with no packet sent.
     */
    public void setRole_(ClanRole role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("uniqueId", uniqueId)
                .add("role", role)
                .toString();
    }
}

package net.renvetor.socials.party;

import com.google.common.base.MoreObjects;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a member's id, join time and current role; only the role can change after construction.
 */
public abstract class CommonPartyMember implements PartyMember {
    protected final UUID uuid;
    private final long joinTime;
    protected PartyRole role;

    /**
     * @param uuid     the {@link UUID} of the associated player
     * @param joinTime the time when this member joined the party (in milliseconds)
     * @param role     the {@link PartyRole} of this member
     */
    protected CommonPartyMember(UUID uuid, long joinTime, PartyRole role) {
        this.uuid = uuid;
        this.joinTime = joinTime;
        this.role = role;
    }

    @NotNull
    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @NotNull
    @Override
    public PartyRole getRole() {
        return role;
    }

    /**
     * Changes only the local role, with no packet sent; this member's compareTo order changes with
     * it.
     */
    public void _setRole(PartyRole role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("uuid", uuid)
                .add("joinTime", joinTime)
                .add("role", role)
                .toString();
    }
}

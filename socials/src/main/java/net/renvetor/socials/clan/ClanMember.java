package net.renvetor.socials.clan;

import java.util.concurrent.CompletableFuture;

import net.renvetor.socials.Unique;

/**
 * Represents a member inside a clan
 */
public interface ClanMember extends Unique {

    /**
     * Roles are ranked by their declaration order in ClanRole.
     */
    ClanRole getRole();

    /**
     * Is the member's role at least the same as another?
     * For example, {@link ClanRole#LEADER} >= {@link ClanRole#ADMINISTRATOR}
     * @param role the role to compare
     * @return the member is at least the role given
     */
    default boolean isRoleAtleast(final ClanRole role) {
        // For example, a MODERATOR (ordinal 1) is at least a MEMBER (ordinal 0). The same role
        // also counts.
        return getRole().ordinal() >= role.ordinal();
    }

    /**
     * Is the member's role higher than another?
     * For example, {@link ClanRole#LEADER} > {@link ClanRole#ADMINISTRATOR}
     * @param role the role to compare
     * @return the member's role is higher than the role given
     */
    default boolean isRoleHigher(final ClanRole role) {
        // Strict comparison: a role is never higher than itself.
        return getRole().ordinal() > role.ordinal();
    }

    CompletableFuture<Clan.Result> setRole(final ClanRole role);
}

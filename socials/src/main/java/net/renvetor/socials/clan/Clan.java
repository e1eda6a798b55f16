package net.renvetor.socials.clan;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.socials.clan.log.ClanLogPage;

/**
 * Represents a clan that can be edited and managed by its members.
 * Most of the actions performed usually have return result you may check the {@link Result},
 * since some actions may not be able to perform under certain circumstances.
 */
public interface Clan {
    /**
     * Key under which a user's clan is stored in their user scope.
     */
    UserScopeKey<Clan> SCOPE_KEY = UserScopeKey.createKey("clan", Clan.class);
    /**
     * Name and tag limits are character counts from the minimum to the maximum. For example, a
     * three-character tag is the shortest allowed.
     */
    int MIN_NAME_LENGTH = 3;
    int MAX_NAME_LENGTH = 20;
    int MIN_TAG_LENGTH = 3;
    int MAX_TAG_LENGTH = 5;

    /**
     * Returns the clan's unique, immutable id
     * @return clan's unique immutable id; not null
     */
    UUID getId();

    /**
     * Returns the clan's member-given name.
     * Must be between {@link #MIN_NAME_LENGTH} and {@link #MAX_NAME_LENGTH}
     * @return the clan's name; not null
     */
    String getName();

    /**
     * Sets the clan's member-given name.
     * Must be between {@link #MIN_NAME_LENGTH} and {@link #MAX_NAME_LENGTH}
     * @param name new name
     */
    void setName(String name);

    /**
     * Returns the clan's member-given tag.
     * Must be between {@link #MIN_TAG_LENGTH} and {@link #MAX_TAG_LENGTH}
     * @return the clan's tag; not null
     */
    String getTag();

    /**
     * Sets the clan's member-given tag
     * Must be between {@link #MIN_TAG_LENGTH} and {@link #MAX_TAG_LENGTH}
     * @param tag new tag
     */
    void setTag(String tag);

    /**
     * Returns the clan's member-given color.
     * @return the clan's color
     */
    ClanColor getColor();

    /**
     * Sets the clan's color.
     * Color must be in {@link #getAvailableColors()}.
     * @param color new color
     */
    void setColor(ClanColor color);

    /**
     * Returns the clan's join-policy.
     * @return clan's join-policy; not null
     */
    JoinPolicy getJoinPolicy();

    /**
     * Sets the clan's join-policy
     * @param joinPolicy new join-policy
     */
    void setJoinPolicy(JoinPolicy joinPolicy);

    /**
     * Returns the clan's member limit.
     * @return the clan's member limit
     */
    int getMemberLimit();

    /**
     * Returns all colors that are available for the clan.
     * @return available clan colors
     */
    ClanColor[] getAvailableColors();

    /**
     * Returns a {@link Set} of every clan member.
     * @return all clan members; not null
     */
    Set<ClanMember> getMembers();

    /**
     * Returns a {@link Set} of every clan member with the given {@link ClanRole}s.
     * {@code this.getMembers(ClanRole.MEMBER)} would return a {@link Set} of all members that have the role of {@link ClanRole#MEMBER}
     * @return all clan members with one of the given roles; not null
     */
    default Set<ClanMember> getMembers(final ClanRole... roles) {
        // Keeps a member if its role equals any of the given roles. With no roles given, the
        // result is an empty set.
        return getMembers().stream()
                .filter(member -> {
                    // The varargs array is scanned once per member. With only four roles, a linear
                    // search is enough.
                    for(final ClanRole role : roles) {
                        if(role == member.getRole()) return true;
                    }
                    return false;
                })
                .collect(Collectors.toSet());
    }

    /**
     * Tries to find a {@link ClanMember} with the given unique id.
     * @param uniqueId clan member's unique id
     * @return {@link Optional} containing the {@link ClanMember} if found
     */
    default Optional<ClanMember> findClanMember(final UUID uniqueId) {
        // A null id matches no member, because equals on a member id returns false for null, so
        // the result is empty.
        return getMembers().stream()
                .filter(member -> member.getUniqueId().equals(uniqueId))
                .findFirst();
    }

    /**
     * Is the member's role at least the same as another?
     * For example, {@link ClanRole#LEADER} >= {@link ClanRole#ADMINISTRATOR}
     * @param uniqueId the member to be compared (will not throw null-pointer exception if {@code null} given, it will just return {@code false})
     * @param role the role to compare
     * @return the member is at least the role given
     */
    default boolean doesMemberHaveRoleAtleast(final UUID uniqueId, final ClanRole role) {
        // Rank comes from the ClanRole declaration order. For example, LEADER (ordinal 3) >=
        // ADMINISTRATOR (ordinal 2) is true. A non-member always gets false.
        return findClanMember(uniqueId)
                .map(member -> member.getRole().ordinal() >= role.ordinal())
                .orElse(false);
    }

    /**
     * Kick a clan member.
     * @param kicker the player that will kick (null if the plugin did it)
     * @param target the player that will be kicked
     * @return the result
     * @see Result
     */
    CompletableFuture<Result> kick(final ClanMember kicker, final ClanMember target);

    /**
     * Returns a set of total invitations
     * @return invitations
     */
    Set<ClanInvitation> getInvitations();

    /**
     * Invite player to clan
     * @param target the invitation target
     * @param invitor the player that will invite
     * @return the result
     * @see Result
     */
    CompletableFuture<Result> invite(final UUID target, final UUID invitor);

    /**
     * Answers an invitation
     * @param invitation the invitation to answer
     * @param answer the answer
     * @see Result
     * @return the result
     */
    CompletableFuture<Result> answerInvitation(final ClanInvitation invitation, final ClanInvitation.Answer answer);

    /**
     * Answers all invitations
     * @param answer the answer
     * @see Result
     * @return the result
     */
    CompletableFuture<Result> answerAll(final ClanInvitation.Answer answer);

    /**
     * Joins a clan member (if is allowed)
     * @param target the join target
     * @return the result
     * @see Result
     */
    CompletableFuture<Result> join(final UUID target);

    /**
     * Sends a message to the clan chat
     * @param sender the sender of the message
     * @param message the message that will be sent
     */
    void sendMessage(final ClanMember sender, final String message);

    /**
     * Requests a page of logs
     * @param page the page number
     * @return the page; not null
     */
    CompletableFuture<ClanLogPage> getLog(final int page);

    /**
     * The result of an action.
     */
    enum Result {
        /**
         * Returned to callers and matched by name, so renaming a constant changes what callers
         * see.
         */
        UNKNOWN,
        JOIN_NOT_ALLOWED,
        SERVER_ERROR,
        NO_PERMISSION,
        ROLE_NOT_HIGH_ENOUGH,
        ALREADY_REQUESTED,
        REQUESTED,
        NOT_REQUESTED,
        ALREADY_IN_OTHER_CLAN,
        SUCCESS
    }

    /**
     * Defines the clan join.
     */
    enum JoinPolicy {
        /**
         * Each policy has a material name, a flag for whether it is shown by default, and a Base64
         * item texture.
         */
        PRIVATE("RED_BANNER", true, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmViNTg4YjIxYTZmOThhZDFmZjRlMDg1YzU1MmRjYjA1MGVmYzljYWI0MjdmNDYwNDhmMThmYzgwMzQ3NWY3In19fQ=="),
        REQUEST("YELLOW_BANNER", true, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzE4MDc5ZDU4NDc0MTZhYmY0NGU4YzJmZWMyY2NkNDRmMDhkNzM2Y2E4ZTUxZjk1YTQzNmQ4NWY2NDNmYmMifX19"),
        PUBLIC("LIME_BANNER", true, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNjUyN2ViYWU5ZjE1MzE1NGE3ZWQ0OWM4OGMwMmI1YTlhOWNhN2NiMTYxOGQ5OTE0YTNkOWRmOGNjYjNjODQifX19");

        /**
         * Stored as a string name, not a material type, so this enum has no compile-time tie to
         * any material class.
         */
        private final String materialName;
        private final boolean shownByDefault;
        private final String itemTexture;

        JoinPolicy(final String materialName, final boolean shownByDefault, final String itemTexture) {
            this.materialName = materialName;
            this.shownByDefault = shownByDefault;
            this.itemTexture = itemTexture;
        }

        public String getMaterialName() {
            return materialName;
        }

        public boolean isShownByDefault() {
            return shownByDefault;
        }

        /**
         * @return Base64 encoded
         */
        public String getItemTexture() {
            return itemTexture;
        }
    }
}

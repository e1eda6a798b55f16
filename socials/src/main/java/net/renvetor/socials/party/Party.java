package net.renvetor.socials.party;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.socials.Unique;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A party identified by its unique id; actions that can fail return a future of Result.
 */
public interface Party extends Unique {

    /**
     * @return The time this party was created
     */
    long getTimeCreated();

    /**
     * @return The {@link Visibility} that this party currently has.
     */
    @NotNull
    Visibility getVisibility();

    /**
     * @param visibility The {@link Visibility} to be set
     */
    void setVisibility(@NotNull Visibility visibility);

    /**
     * All players who are in this party as a {@link Collection} of {@link PartyMember}
     *
     * @return A {@link Collection} of the party members
     */
    @NotNull
    Collection<PartyMember> getMembers();

    /**
     * All players who are in this party with one of the given roles
     *
     * @param roles The roles to be selected
     * @return All members of a specific role
     */
    @NotNull
    default Collection<PartyMember> getMembers(PartyRole... roles) {
        // Roles are compared by identity. An empty roles array yields an empty set, and the result
        // is a new set that does not follow later changes to the party.
        return getMembers().stream().filter(partyMember -> {
            for (PartyRole role : roles) {
                if (role == partyMember.getRole()) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toSet());
    }

    /**
     * Tries to find a member
     *
     * @param uuid The uuid of the member to find
     * @return The member
     */
    default Optional<PartyMember> findMember(UUID uuid) {
        // Linear scan over the members; returns the first one with that id.
        return getMembers().stream().filter(partyMember -> partyMember.getUniqueId().equals(uuid)).findFirst();
    }


    /**
     * Returns a member
     *
     * @param uuid The uuid of the member
     * @return The member
     * @throws NullPointerException if the member is not found
     */
    default PartyMember getMember(UUID uuid) {
        // Throws NullPointerException, not NoSuchElementException, when no member has that id.
        return findMember(uuid).orElseThrow(() -> new NullPointerException("Member not found for: " + uuid));
    }

    /**
     * All invitations to this party, each with the invited player and {@link PartyInvitation#time()} of when the invitation was sent
     *
     * @return A {@link Collection} of {@link PartyInvitation}
     */
    @NotNull
    Collection<PartyInvitation> getInvitations();

    /**
     * If invitor is null. The invitor cant expire and the player has to accept the invite
     *
     * @param player  The player who will be invited
     * @param invitor The player who will be the issuer of the invite
     * @return The result of the invitation. Null if the operation should be ignored
     */
    @NotNull
    CompletableFuture<Result> invite(@NotNull UUID player, @Nullable UUID invitor);

    /**
     * The player to invite has to be online
     *
     * @param player The player who reacts to the invitation
     * @param answer The answer to the invitation
     * @return The result of the invitation. Null if the operation should be ignored
     */
    @NotNull
    CompletableFuture<Result> answerInvitationOrJoin(@NotNull UUID player, @NotNull PartyInvitation.Answer answer);

    /**
     * Sends a message to a member
     *
     * @param member the member to send to (local member)
     * @param message The message to be send
     */
    void sendMemberMessage(PartyMember member, String message);

    void switchServer(String serverName);

    /**
     * @param issuer A {@link PartyMember} with the role {@link PartyRole#CO_LEADER} or {@link PartyRole#LEADER} or null to automatically kick
     * @param target The target to be kicked
     * @return The result of the kick. Null if the operation should be ignored
     */
    @NotNull
    CompletableFuture<Result> kick(@Nullable PartyMember issuer, @NotNull PartyMember target);

    enum Result {
        /**
         * Unknown error. Probably caused by a exception
         */
        UNKNOWN,
        /**
         * A player tries to accept the invitation but was not invited.
         */
        NOT_INVITED,
        /**
         * A player tries to accept the invitation but is already in another party.
         */
        ALREADY_IN_OTHER_PARTY,
        /**
         * A player tries to join the party where he is already in.
         */
        ALREADY_IN_PARTY,
        /**
         * A player tries to invite the party where the other player is already invited in.
         */
        ALREADY_INVITED,
        /**
         * A player tries to do an action where he has no permission for
         */
        NO_PERMISSION,
        /**
         * Returned when a member successfully left the party
         */
        LEAVE,
        /**
         * Returned when member tried to set a {@link PartyRole} but that is not possible
         */
        SET_ROLE_NOT_POSSIBLE,
        /**
         * Returned when action was successfully
         */
        SUCCESS
    }

    enum Visibility {
        /**
         * The {@link Party#invite(UUID, UUID)} will invite the player when he can accept it. Roles and Permissions overrule this
         */
        INVITE,
        /**
         * Friends can accept every {@link Party#invite} automatically. Roles and Permissions overrule this
         */
        PUBLIC;
    }
}

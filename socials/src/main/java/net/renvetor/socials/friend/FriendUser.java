/*
 * Defines one player's friends and pending requests, with asynchronous operations that return a
 * Result or the created request. SCOPE_KEY is the user scope key created for "friend" with this
 * type.
 */
package net.renvetor.socials.friend;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.socials.Unique;

public interface FriendUser extends Unique {

    UserScopeKey<FriendUser> SCOPE_KEY = UserScopeKey.createKey("friend", FriendUser.class);

    Set<Friend> getFriends();

    default Set<Friend> getFriendsOrdered() {
        // Sorts by favorite flag in ascending order, so non-favorites come first and favorites
        // last; the LinkedHashSet keeps that order.
        return getFriends().stream()
                .sorted(Comparator.comparingInt(friend -> friend.isFavorite() ? 1 : 0))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    default boolean isFriend(UUID target) {
        // Compares IDs only, so it works without a Friend object for the target.
        return getFriends().stream().anyMatch(friend -> friend.getUniqueId().equals(target));
    }

    CompletableFuture<Result> clearFriends();

    CompletableFuture<Result> removeFriend(Friend friend);

    Set<FriendRequest> getRequests();

    CompletableFuture<FriendRequest> request(UUID target);

    CompletableFuture<Result> declineRequest(FriendRequest request);

    CompletableFuture<Result> acceptRequest(FriendRequest request);

    CompletableFuture<Result> jumpTo(Friend target);

    enum Result {

        UNKNOWN,

        SERVER_ERROR,

        NOT_REQUESTED,

        ALREADY_REQUESTED,

        NOT_BEFRIENDED,

        TARGET_OFFLINE,

        SUCCESS
    }
}

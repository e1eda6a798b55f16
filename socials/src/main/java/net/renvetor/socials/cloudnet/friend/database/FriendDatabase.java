/*
 * Declares asynchronous write operations on a user's stored friends, friend requests and favorite
 * flags; each call returns a future of an integer count.
 */
package net.renvetor.socials.cloudnet.friend.database;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.socials.friend.Friend;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser;

public interface FriendDatabase {
    CompletableFuture<Integer> clearFriends(FriendUser friendUser);
    CompletableFuture<Integer> addFriend(FriendUser friendUser, Friend friend);
    CompletableFuture<Integer> removeFriend(FriendUser friendUser, Friend friend);
    CompletableFuture<Integer> addRequest(FriendUser friendUser, FriendRequest request);
    CompletableFuture<Integer> removeRequest(FriendUser friendUser, FriendRequest request);

    /**
     * Unlike the other methods, the owner is identified by a bare UUID rather than a FriendUser.
     */
    CompletableFuture<Integer> setFavorite(UUID user, Friend friend, boolean favorite);
}

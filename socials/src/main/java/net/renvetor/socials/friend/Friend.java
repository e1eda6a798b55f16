package net.renvetor.socials.friend;

import java.util.concurrent.CompletableFuture;

import net.renvetor.socials.Unique;

/**
 * The friend is a friend of a {@link FriendUser}.
 *
 * @see FriendUser
 */
public interface Friend extends Unique {

    /**
     * Favorites sort last in FriendUser.getFriendsOrdered.
     */
    boolean isFavorite();

    CompletableFuture<FriendUser.Result> setFavorite(final boolean favorite);
}

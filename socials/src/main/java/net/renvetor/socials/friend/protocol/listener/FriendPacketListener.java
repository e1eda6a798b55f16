/*
 * Base class for the friend packet listeners, which reach a player's friend data through the user
 * repository. findFriendUser only reads a friend scope that is already loaded, and every handler
 * uses its empty result to stop handling. getFriendUser instead loads the scope asynchronously.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.socials.friend.CommonFriendUser;
import net.renvetor.socials.friend.FriendUser;

public abstract class FriendPacketListener<P extends Packet> implements PacketListener<P> {

    private final UserRepository userRepository;

    public FriendPacketListener() {
        // Looked up once when the listener is constructed, then reused by every lookup this
        // listener makes.
        this.userRepository = Meybee.getInstance().getProvider(UserRepository.class);
    }

    protected Optional<CommonFriendUser> findFriendUser(UUID player) {
        final User user = userRepository.getOfflineUser(player);

        if (user.hasUserScope(FriendUser.SCOPE_KEY)) {
            final UserScope<FriendUser> userScope = user.getUserScope(FriendUser.SCOPE_KEY);

            if (userScope.hasValueLoaded()) {
                // ofNullable turns a loaded but null value into an empty result. The cast throws
                // ClassCastException if the value is a different FriendUser type.
                return Optional.ofNullable((CommonFriendUser) userScope.getValueSyncSilent());
            }
        }
        return Optional.empty();
    }

    protected CompletableFuture<CommonFriendUser> getFriendUser(UUID player) {
        final User user = userRepository.getOfflineUser(player);

        final UserScope<FriendUser> userScope = user.getUserScope(FriendUser.SCOPE_KEY);
        // Unlike findFriendUser, this does not check that the scope exists first. The cast is
        // applied when the load future completes.
        return userScope.loadValue().thenApply(CommonFriendUser.class::cast);
    }
}

/*
 * Replies to a friend-user load request with the player's full friend list and pending requests.
 * It loads the FriendUser scope, turns each friend into a FriendData of UUID and favorite flag,
 * copies the requests into a list, and ends with stopHandling carrying a
 * FriendUserLoadResponsePacket.
 */
package net.renvetor.socials.cloudnet.friend.protocol.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser;
import net.renvetor.socials.friend.protocol.FriendUserLoadPacket;
import net.renvetor.socials.friend.protocol.FriendUserLoadResponsePacket;

public class FriendUserLoadPacketListener implements PacketListener<FriendUserLoadPacket> {
    /**
     * Resolved once when the listener is constructed, so the UserRepository provider must be
     * registered with Meybee before this listener is created.
     */
    private final UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, FriendUserLoadPacket packet) {
        User user = userRepository.getOfflineUser(packet.getPlayer());
        UserScope<FriendUser> userScope = user.getUserScope(FriendUser.SCOPE_KEY);

        return userScope.loadValue()
                .thenApply(friendUser -> {
                    List<FriendUserLoadResponsePacket.FriendData> friendData = friendUser.getFriends().stream()
                            .map(friend -> new FriendUserLoadResponsePacket.FriendData(friend.getUniqueId(), friend.isFavorite()))
                            .collect(Collectors.toList());

                    // Copied into a new ArrayList so the packet holds its own list instead of the
                    // user's request collection.
                    List<FriendRequest> friendRequests = new ArrayList<>(friendUser.getRequests());

                    return stopHandling(new FriendUserLoadResponsePacket(friendData, friendRequests));
                });
    }
}

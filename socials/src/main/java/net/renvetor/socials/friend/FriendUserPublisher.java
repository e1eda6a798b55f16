/*
 * Loads a user's friend data by sending a load packet with the user's unique id through the packet
 * client, then turns the matching response into a friend user. Each friend entry in the response
 * becomes a client-side friend that holds the owner's id, the friend's id, the favorite flag and
 * the same packet client. Pending requests are copied into a new set. Publishing is not supported
 * here.
 */
package net.renvetor.socials.friend;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.socials.friend.protocol.FriendUserLoadPacket;
import net.renvetor.socials.friend.protocol.FriendUserLoadResponsePacket;

import org.jetbrains.annotations.NotNull;

public class FriendUserPublisher implements Publisher<FriendUser> {

    private final PacketClient packetClient;

    public FriendUserPublisher(PacketClient packetClient) {
        this.packetClient = packetClient;
    }

    @Override
    public @NotNull CompletableFuture<Void> publish(UserScope<FriendUser> userScope, FriendUser friendUser) {
        // The method throws directly instead of returning a failed future, so callers see the
        // exception at the call site.
        throw new UnsupportedOperationException();
    }

    public @NotNull CompletableFuture<FriendUser> load(@NotNull UserScope<FriendUser> userScope) {
        // The conversion in thenApply runs only once the response packet of the given class
        // completes the future; if sending fails, the failure passes on and the conversion is
        // skipped.
        return packetClient.sendPacket(new FriendUserLoadPacket(userScope.getUser().getUniqueId()), FriendUserLoadResponsePacket.class)
                .thenApply(packet -> {
                    Set<CommonFriend> friends = packet.getFriends().stream()
                            .map(friendData -> new ClientFriend(userScope.getUser().getUniqueId(), friendData.uniqueId(), friendData.favorite(), packetClient))
                            .collect(Collectors.toSet());
                    // The HashSet constructor copies the packet's list, so later changes to the
                    // set do not affect the packet.
                    Set<FriendRequest> requests = new HashSet<>(packet.getRequests());
                    return createFriendUser(userScope.getUser().getUniqueId(), friends, requests, packetClient);
                });
    }

    /**
     * Subclasses can override this to build a different friend user from the same loaded data.
     */
    protected FriendUser createFriendUser(UUID uniqueId, Set<CommonFriend> friends, Set<FriendRequest> requests, PacketClient packetClient) {
        return new ClientFriendUser(uniqueId, friends, requests, packetClient);
    }

    public @NotNull PublisherType getType() {
        return PublisherType.DATABASE;
    }
}

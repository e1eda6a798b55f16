/*
 * Client-side friend user that forwards each operation to the server through its PacketClient.
 * Each method sends one packet tagged with this user's ID and expects a FriendUser.Result back,
 * except request, which expects the created FriendRequest. For clearing, removing, declining and
 * accepting, the local sets are changed through the lock-guarded helpers of CommonFriendUser only
 * after the reply is SUCCESS, so a failed or rejected call leaves the local state unchanged.
 */
package net.renvetor.socials.friend;

import java.util.Date;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.friend.protocol.FriendAnswerRequestPacket;
import net.renvetor.socials.friend.protocol.FriendClearPacket;
import net.renvetor.socials.friend.protocol.FriendJumpToPacket;
import net.renvetor.socials.friend.protocol.FriendRemovePacket;
import net.renvetor.socials.friend.protocol.FriendRequestPacket;

public class ClientFriendUser extends CommonFriendUser {

    private final PacketClient packetClient;

    public ClientFriendUser(UUID uniqueId, Set<CommonFriend> friends, Set<FriendRequest> friendRequests, PacketClient packetClient) {
        super(uniqueId, friends, friendRequests);
        this.packetClient = packetClient;
    }

    @Override
    public CompletableFuture<Result> clearFriends() {
        return packetClient.sendPacket(new FriendClearPacket(uniqueId), FriendUser.Result.class).thenApply(result -> {
            if (result == Result.SUCCESS) {
                clearFriends_();
            }
            return result;
        });
    }

    @Override
    public CompletableFuture<Result> removeFriend(Friend friend) {
        return packetClient.sendPacket(new FriendRemovePacket(uniqueId, friend.getUniqueId()), FriendUser.Result.class).thenApply(result -> {
            if (result == Result.SUCCESS) {
                // The cast needs the given friend to be a CommonFriend; it runs only after a
                // successful reply.
                removeFriend_((CommonFriend) friend);
            }
            return result;
        });
    }

    @Override
    public CompletableFuture<FriendRequest> request(UUID target) {
        // The request date comes from the client clock. Nothing is stored locally; the caller gets
        // the request the server replies with.
        FriendRequest request = new FriendRequest(target, new Date());
        return packetClient.sendPacket(new FriendRequestPacket(this.uniqueId, request), FriendRequest.class);
    }

    @Override
    public CompletableFuture<Result> declineRequest(FriendRequest request) {
        return packetClient.sendPacket(new FriendAnswerRequestPacket(this.uniqueId, request.target(), false), FriendUser.Result.class).thenApply(result -> {
            if (result == Result.SUCCESS) {
                removeRequest(request.target());
            }
            return result;
        });
    }

    @Override
    public CompletableFuture<Result> acceptRequest(FriendRequest request) {
        return packetClient.sendPacket(new FriendAnswerRequestPacket(this.uniqueId, request.target(), true), FriendUser.Result.class).thenApply(result -> {
            if (result == Result.SUCCESS) {
                // On acceptance the pending request is dropped, and a new non-favorite friend is
                // built by the FriendFactory from the provider registry and added.
                removeRequest(request.target());

                FriendFactory friendFactory = Meybee.getInstance().getProvider(FriendFactory.class);
                addFriend_(friendFactory.createFriend(getUniqueId(), request.target(), false));
            }
            return result;
        });
    }

    @Override
    public CompletableFuture<Result> jumpTo(Friend target) {
        // Jumping changes no local state, so the server's result is returned as is.
        return packetClient.sendPacket(new FriendJumpToPacket(uniqueId, target.getUniqueId()), FriendUser.Result.class);
    }
}

/*
 * Keeps one player's server-side friend list and pending requests consistent across the friend
 * database, memory and other servers. Operations that affect both players load the other player's
 * ServerFriendUser through editTargetFriendUser and change it alongside this one. On each side,
 * the database write precedes the in-memory change, except for the acceptor's own new friend
 * entry. Methods taking a sender and packet serve incoming packets, and most of them rebroadcast
 * that packet only on SUCCESS. Usage events go to Moogle through feedMoogle.
 */
package net.renvetor.socials.cloudnet.friend;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;

import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.moogle.Moogle;
import net.renvetor.moogle.objects.socials.SocialsUsage;
import net.renvetor.socials.Socials;
import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.cloudnet.friend.database.FriendDatabase;
import net.renvetor.socials.friend.CommonFriend;
import net.renvetor.socials.friend.CommonFriendUser;
import net.renvetor.socials.friend.Friend;
import net.renvetor.socials.friend.FriendRequest;
import net.renvetor.socials.friend.FriendUser;
import net.renvetor.socials.friend.protocol.FriendAddPacket;
import net.renvetor.socials.friend.protocol.FriendAnswerRequestPacket;
import net.renvetor.socials.friend.protocol.FriendClearPacket;
import net.renvetor.socials.friend.protocol.FriendJumpToPacket;
import net.renvetor.socials.friend.protocol.FriendRemovePacket;
import net.renvetor.socials.friend.protocol.FriendRequestPacket;

import org.jetbrains.annotations.Nullable;

public class ServerFriendUser extends CommonFriendUser {

    private final FriendDatabase database;

    /**
     * Receives the packets that announce changes to other servers.
     */
    private final PacketBroadcaster packetBroadcaster;

    public ServerFriendUser(
            UUID uniqueId,
            Set<CommonFriend> friends,
            Set<FriendRequest> friendRequests,
            FriendDatabase database,
            PacketBroadcaster packetBroadcaster
    ) {
        super(uniqueId, friends, friendRequests);
        this.database = database;
        this.packetBroadcaster = packetBroadcaster;
    }

    @Override
    public CompletableFuture<Result> clearFriends() {
        // Each former friend still listing this player drops it first, as a removal does, so no
        // one-sided friendship is left. The in-memory list is cleared only after the database
        // delete succeeds. amount is the count the database reports.
        return CompletableFuture.allOf(getFriends().stream().map(friend -> editTargetFriendUser(friend.getUniqueId())
                        .thenCompose(friendUser -> friendUser.findFriend(uniqueId).isPresent()
                                ? friendUser.removeFriendFromRemove(this) : CompletableFuture.completedFuture(null)))
                        .toArray(CompletableFuture[]::new))
                .thenCompose(unused -> database.clearFriends(this))
                .thenApply(amount -> {
                    // Runs only after the database clear succeeded; a failure at any earlier stage
                    // skips it and goes to handleException.
                    clearFriends_();
                    Socials.getLogger().info("Cleared " + amount + " friends of " + uniqueId);
                    return Result.SUCCESS;
                })
                .exceptionally(this::handleException);
    }

    /**
     * clearFriends already maps exceptions to SERVER_ERROR, so the packet is rebroadcast only on
     * SUCCESS.
     */
    public CompletableFuture<Result> clearFriends_(PacketServerConnection sender, FriendClearPacket packet) {
        return broadcastIfSuccess(clearFriends(), sender, packet);
    }

    /**
     * Order matters: the other player drops this one first, then this side's row is deleted, and
     * finally the in-memory entry. If the other side has no matching entry, removeFriendFromRemove
     * fails, the exception becomes SERVER_ERROR, and this side keeps its row and entry.
     */
    @Override
    public CompletableFuture<Result> removeFriend(Friend friend) {
        return editTargetFriendUser(friend.getUniqueId()).thenCompose(friendUser ->
                friendUser.removeFriendFromRemove(this)
                        .thenCompose(unused -> database.removeFriend(this, friend)
                                .thenApply(sqlResult -> {
                                    removeFriend_((CommonFriend) friend);
                                    return Result.SUCCESS;
                                })
                        )
        ).exceptionally(this::handleException);
    }

    /**
     * Removes the issuer from this user's list on the issuer's behalf and announces it with a
     * FriendRemovePacket owned by this user. The usage event is recorded before the lookup, and a
     * missing entry returns a future failed with a NullPointerException.
     */
    private CompletableFuture<Void> removeFriendFromRemove(ServerFriendUser issuer) {
        feedMoogle(SocialsUsage.Type.FRIEND_REMOVE);
        return findFriend(issuer.getUniqueId()).map(friend -> database.removeFriend(this, friend)
                .thenRun(() -> {
                    removeFriend_(friend);
                    packetBroadcaster.broadcast(new FriendRemovePacket(getUniqueId(), issuer.getUniqueId()));
                })
        ).orElseGet(() -> CompletableFuture.failedFuture(new NullPointerException("friend not found " + issuer.getUniqueId() + " for " + getUniqueId())));
    }

    /**
     * The packet's target must already be a friend; otherwise the result is NOT_BEFRIENDED and
     * nothing is broadcast.
     */
    public CompletableFuture<Result> removeFriend_(PacketServerConnection sender, FriendRemovePacket packet) {
        return broadcastIfSuccess(findFriend(packet.getTarget_()).map(this::removeFriend)
                .orElseGet(() -> CompletableFuture.completedFuture(Result.NOT_BEFRIENDED)), sender, packet)
                .exceptionally(this::handleException);
    }

    @Override
    public CompletableFuture<FriendRequest> request(UUID target) {
        // servers should not use this
        throw new UnsupportedOperationException();
    }

    /**
     * Records an incoming request on the target's side. The stored copy, oppositeRequest, keeps
     * the packet's date but uses getPlayerUniqueId() as its target. A null result means nothing
     * was stored: a matching request already exists on either side, or the two are already
     * friends.
     */
    public CompletableFuture<FriendRequest> request_(PacketServerConnection sender, FriendRequestPacket packet) {
        FriendRequest request = packet.getRequest();
        FriendRequest oppositeRequest = new FriendRequest(getPlayerUniqueId(), request.requestDate());

        if (friendRequests.contains(request) || friendRequests.contains(oppositeRequest))
            return CompletableFuture.completedFuture(null);

        return editTargetFriendUser(request.target()).thenCompose(friendUser -> {
            if (friendUser.findFriend(getUniqueId()).isPresent())
                return CompletableFuture.completedFuture(null);

            if (friendUser.friendRequests.contains(oppositeRequest))
                return CompletableFuture.completedFuture(null);

            if (friendRequests.contains(request))
                return CompletableFuture.completedFuture(null);

            // The usage event is recorded only after every duplicate check has passed.
            feedMoogle(SocialsUsage.Type.FRIEND_REQUEST_CREATE);

            // The request is persisted before it is added in memory and broadcast. A failed insert
            // fails the returned future and leaves the target unchanged.
            return database.addRequest(friendUser, oppositeRequest)
                    .thenApply(sqlResult -> {
                        friendUser.addRequest(oppositeRequest);
                        packetBroadcaster.broadcast(new FriendRequestPacket(friendUser.getUniqueId(), oppositeRequest));
                        return oppositeRequest;
                    });
        });
    }


    /**
     * Deletes the stored request and then drops it from memory by its target. A failed delete
     * fails the future and keeps the in-memory request.
     */
    @Override
    public CompletableFuture<Result> declineRequest(FriendRequest request) {
        return database.removeRequest(this, request)
                .thenApply(sqlResult -> {
                    removeRequest(request.target());
                    return Result.SUCCESS;
                });
    }

    /**
     * First this user's request row is deleted and the request is dropped from memory. Next this
     * user is added on the other player's side (request.target()), stored and then broadcast.
     * Finally that player is added here, in memory first and then in storage. Both new entries
     * start with favorite false, and failures are not caught here.
     */
    @Override
    public CompletableFuture<Result> acceptRequest(FriendRequest request) {
        return database.removeRequest(this, request)
                .thenCompose(sqlResult -> {
                    removeRequest(request.target());
                    ServerFriend friend = new ServerFriend(getUniqueId(), request.target(), false,
                            database, packetBroadcaster);
                    return editTargetFriendUser(request.target())
                            .thenCompose(friendUser -> friendUser.addFromFriendAccept(this)
                                    .thenCompose(unused -> {
                                        addFriend_(friend);
                                        return database.addFriend(this, friend)
                                                .thenApply(sqlResult2 -> Result.SUCCESS);
                                    }));
                });
    }

    /**
     * Adds the acceptor as a friend of this user. The row is written first; then memory is updated
     * and a FriendAddPacket owned by this user is broadcast.
     */
    private CompletableFuture<Void> addFromFriendAccept(ServerFriendUser acceptor) {
        ServerFriend friend = new ServerFriend(getUniqueId(), acceptor.getUniqueId(), false,
                database, packetBroadcaster);
        return database.addFriend(this, friend)
                .thenRun(() -> {
                    addFriend_(friend);
                    packetBroadcaster.broadcast(new FriendAddPacket(getUniqueId(), acceptor.getUniqueId()));
                });
    }

    /**
     * Only the first pending request whose target matches the packet is used. With none,
     * NOT_REQUESTED is returned without recording usage or broadcasting. Accept and decline each
     * record their own usage type before running.
     */
    public CompletableFuture<Result> answerRequest(PacketServerConnection sender, FriendAnswerRequestPacket packet) {
        Optional<FriendRequest> optionalRequest = friendRequests.stream()
                .filter(request -> request.target().equals(packet.getTarget_())).findFirst();

        if (optionalRequest.isEmpty()) return CompletableFuture.completedFuture(Result.NOT_REQUESTED);

        if (packet.isAccept()) {
            feedMoogle(SocialsUsage.Type.FRIEND_REQUEST_ACCEPT);
            return broadcastIfSuccess(acceptRequest(optionalRequest.get()), sender, packet)
                    .exceptionally(this::handleException);
        } else {
            feedMoogle(SocialsUsage.Type.FRIEND_REQUEST_DENY);
            return broadcastIfSuccess(declineRequest(optionalRequest.get()), sender, packet)
                    .exceptionally(this::handleException);
        }
    }

    /**
     * Uses the CloudNet player manager to find the target online. An offline target, or one not
     * connected to any service, gives TARGET_OFFLINE. Otherwise this player is sent to the
     * target's server, and SUCCESS is returned without waiting for the move to finish.
     */
    @Override
    public CompletableFuture<Result> jumpTo(Friend target) {
        IPlayerManager playerManager = CloudNet.getInstance().getServicesRegistry()
                .getFirstService(IPlayerManager.class);

        ICloudPlayer targetPlayer = playerManager.getOnlinePlayer(target.getUniqueId());
        if (targetPlayer == null || targetPlayer.getConnectedService() == null)
            return CompletableFuture.completedFuture(Result.TARGET_OFFLINE);

        feedMoogle(SocialsUsage.Type.FRIEND_JUMP_TO);

        playerManager.getPlayerExecutor(uniqueId).connect(targetPlayer.getConnectedService().getServerName());

        return CompletableFuture.completedFuture(Result.SUCCESS);
    }

    /**
     * A target missing from this user's friend list gives NOT_BEFRIENDED, so only existing friends
     * can be joined.
     */
    public CompletableFuture<Result> jumpTo_(PacketServerConnection sender, FriendJumpToPacket packet) {
        return broadcastIfSuccess(findFriend(packet.getTarget_()).map(this::jumpTo)
                .orElseGet(() -> CompletableFuture.completedFuture(Result.NOT_BEFRIENDED)), sender, packet)
                .exceptionally(this::handleException);
    }

    /**
     * The original packet goes to the broadcaster only when the result is Result.SUCCESS. Other
     * results and failed futures pass through with nothing broadcast.
     */
    private <R> CompletableFuture<R> broadcastIfSuccess(CompletableFuture<R> future, PacketServerConnection sender, Packet packet) {
        return future.thenApply(result -> {
            if (result == Result.SUCCESS) packetBroadcaster.broadcast(packet);
            return result;
        });
    }

    /**
     * Logs the failure with this user's id and turns it into SERVER_ERROR, so callers receive a
     * normal result.
     */
    private Result handleException(Throwable throwable) {
        Socials.getLogger().log(Level.WARNING, "Error at friend " + uniqueId, throwable);
        return Result.SERVER_ERROR;
    }

    /**
     * Loads another player's friend state through the friend scope of their offline Meybee user
     * and casts it to ServerFriendUser. If the cast fails, the returned future fails.
     */
    private CompletableFuture<ServerFriendUser> editTargetFriendUser(UUID target) {
        UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);
        return userRepository.getOfflineUser(target).getUserScope(FriendUser.SCOPE_KEY)
                .loadValue().thenApply(friendUser -> (ServerFriendUser) friendUser);
    }

    private void feedMoogle(SocialsUsage.Type type) {
        feedMoogle(type, null);
    }

    /**
     * Sends one SocialsUsage record, stamped with the current time, to the Moogle provider. value
     * may be null, which is what the one-argument form passes.
     */
    private void feedMoogle(SocialsUsage.Type type, @Nullable Integer value) {
        SocialsUsage usage = new SocialsUsage();
        usage.setTime(new Date());
        usage.setType(type);
        usage.setValue(value);

        Moogle moogle = Meybee.getInstance().getProvider(Moogle.class);
        moogle.feed(usage);
    }

}

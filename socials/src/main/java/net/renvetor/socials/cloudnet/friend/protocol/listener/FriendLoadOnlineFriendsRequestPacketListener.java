/*
 * Answers a request for a player's online friends with their user data. The handler loads the
 * player's FriendUser scope, checks each friend against CloudNet's player manager, and asks the
 * user repository for data on only the friends found online. The resulting UserDataResponsePacket
 * is passed on with continueHandling.
 */
package net.renvetor.socials.cloudnet.friend.protocol.listener;

import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.info.UserDataResponsePacket;
import net.renvetor.socials.friend.Friend;
import net.renvetor.socials.friend.FriendUser;
import net.renvetor.socials.friend.protocol.FriendLoadOnlineFriendsRequestPacket;

public class FriendLoadOnlineFriendsRequestPacketListener implements PacketListener<FriendLoadOnlineFriendsRequestPacket> {
    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, FriendLoadOnlineFriendsRequestPacket packet) {
        UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);
        User user = userRepository.getOfflineUser(packet.getPlayer());

        return user.getUserScope(FriendUser.SCOPE_KEY).loadValue()
                .thenCompose(friendUser -> {
                    IPlayerManager playerManager = CloudNetDriver.getInstance().getServicesRegistry().getFirstService(IPlayerManager.class);

                    List<UUID> onlineUuids = new ArrayList<>();
                    // Walking getFriendsOrdered keeps that order in the result, e.g. friends A, B,
                    // C with only B and C online yield [B, C].
                    for (Friend friend : friendUser.getFriendsOrdered()) {
                        ICloudPlayer onlinePlayer = playerManager.getOnlinePlayer(friend.getUniqueId());
                        // A null from getOnlinePlayer means CloudNet has no online player for that
                        // UUID, so the friend is skipped.
                        if (onlinePlayer != null)
                            onlineUuids.add(friend.getUniqueId());
                    }

                    // With no friend online the lookup is still issued, with an empty array.
                    return userRepository.getOnlineOrOfflineUserData(UserRepository.PrefixVisibility.FOR_ONLINE, onlineUuids.toArray(UUID[]::new))
                            .thenApply(offlineUserData -> continueHandling(new UserDataResponsePacket(offlineUserData)));
                });
    }
}

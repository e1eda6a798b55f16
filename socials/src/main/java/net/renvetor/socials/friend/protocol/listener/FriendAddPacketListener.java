/*
 * Applies an add-friend packet to the sending player's friend data, but only if that data is
 * already loaded. A friend entry for the target is built through the factory and added, and
 * handling continues; without loaded data nothing changes and handling stops.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.friend.CommonFriend;
import net.renvetor.socials.friend.FriendFactory;
import net.renvetor.socials.friend.protocol.FriendAddPacket;

public class FriendAddPacketListener extends FriendPacketListener<FriendAddPacket> {

    private final FriendFactory friendFactory;

    public FriendAddPacketListener(FriendFactory friendFactory) {
        this.friendFactory = friendFactory;
    }

    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final FriendAddPacket packet) {
        return instantResult(findFriendUser(packet.getPlayer()).map(friendUser -> {
            // The third argument is false here, the same value the answer-request listener uses
            // when a request is accepted.
            final CommonFriend friend = friendFactory.createFriend(packet.getPlayer(), packet.getTarget_(), false);

            friendUser.addFriend_(friend);
            return continueHandling();
        }).orElse(stopHandling()));
    }
}

/*
 * Stores an incoming friend request on the packet's player when that player's friend data is
 * loaded, then continues handling. Without loaded data the request is dropped and handling stops.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.friend.protocol.FriendRequestPacket;

public class FriendRequestPacketListener extends FriendPacketListener<FriendRequestPacket> {
    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final FriendRequestPacket packet) {
        return instantResult(findFriendUser(packet.getPlayer()).map(friendUser -> {
            friendUser.addRequest(packet.getRequest());
            return continueHandling();
        }).orElse(stopHandling()));
    }
}

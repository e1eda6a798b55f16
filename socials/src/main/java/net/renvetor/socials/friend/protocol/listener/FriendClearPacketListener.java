/*
 * Empties the friend list of the packet's player when that player's friend data is loaded, then
 * continues handling. With no loaded data nothing changes and handling stops.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.friend.protocol.FriendClearPacket;

public class FriendClearPacketListener extends FriendPacketListener<FriendClearPacket> {
    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final FriendClearPacket packet) {
        return instantResult(findFriendUser(packet.getPlayer()).map(friendUser -> {
            friendUser.clearFriends_();
            return continueHandling();
        }).orElse(stopHandling()));
    }
}

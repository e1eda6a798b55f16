/*
 * Sends the packet's player to one of their friends. The target is looked up among the loaded
 * user's friends and handed to jumpTo_. A target that is not a friend only logs a warning, and
 * handling still continues.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.Socials;
import net.renvetor.socials.friend.protocol.FriendJumpToPacket;

public class FriendJumpToPacketListener extends FriendPacketListener<FriendJumpToPacket> {
    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final FriendJumpToPacket packet) {
        return instantResult(findFriendUser(packet.getPlayer()).map(friendUser -> {
            friendUser.findFriend(packet.getTarget_()).ifPresentOrElse(friendUser::jumpTo_, () ->
                Socials.getLogger().warning("Trying to jump to friend " + packet.getTarget_() + " but not found for: " + packet.getPlayer()));
            return continueHandling();
        }).orElse(stopHandling()));
    }
}

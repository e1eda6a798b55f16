/*
 * Removes a friend of the packet's player. The target is looked up in the loaded friend list and
 * the found entry is passed to removeFriend_; an unknown target only logs a warning. Handling
 * stops only when no friend data is loaded.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.Socials;
import net.renvetor.socials.friend.protocol.FriendRemovePacket;

public class FriendRemovePacketListener extends FriendPacketListener<FriendRemovePacket> {
    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final FriendRemovePacket packet) {
        return instantResult(findFriendUser(packet.getPlayer()).map(friendUser -> {

            friendUser.findFriend(packet.getTarget_()).ifPresentOrElse(friendUser::removeFriend_, () ->
                Socials.getLogger().warning("Trying to remove friend " + packet.getTarget_() + " but not found for: " + packet.getPlayer()));
            return continueHandling();
        }).orElse(stopHandling()));
    }
}

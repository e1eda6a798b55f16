/*
 * Sets the favorite flag of one friend of the packet's player. The target is looked up in the
 * loaded friend list and updated in place with the packet's value. An unknown target only logs a
 * warning; missing friend data stops handling.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.Socials;
import net.renvetor.socials.friend.protocol.FriendSetFavoritePacket;

public class FriendSetFavoritePacketListener extends FriendPacketListener<FriendSetFavoritePacket> {
    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final FriendSetFavoritePacket packet) {
        return instantResult(findFriendUser(packet.getPlayer()).map(friendUser -> {

            friendUser.findFriend(packet.getTarget_()).ifPresentOrElse(friend -> friend.setFavorite_(packet.isFavorite()), () ->
                Socials.getLogger().warning("Trying to set favorite of friend " + packet.getTarget_() + " but not found for: " + packet.getPlayer()));
            return continueHandling();
        }).orElse(stopHandling()));
    }
}

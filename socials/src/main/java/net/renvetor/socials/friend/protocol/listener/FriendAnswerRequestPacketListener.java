/*
 * Resolves a friend-request answer for a player whose friend data is loaded. The pending request
 * from the target is removed in every case, and an accepted answer also adds the target as a
 * friend.
 */
package net.renvetor.socials.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.friend.FriendFactory;
import net.renvetor.socials.friend.protocol.FriendAnswerRequestPacket;

public class FriendAnswerRequestPacketListener extends FriendPacketListener<FriendAnswerRequestPacket> {

    private final FriendFactory friendFactory;

    public FriendAnswerRequestPacketListener(FriendFactory friendFactory) {
        this.friendFactory = friendFactory;
    }

    @Override
    public CompletableFuture<HandleResult> handle(final PacketServerConnection packetServerConnection, final FriendAnswerRequestPacket packet) {
        return instantResult(findFriendUser(packet.getPlayer()).map(friendUser -> {
            // This runs before the accept check, so a declined request is cleared too.
            friendUser.removeRequest(packet.getTarget_());

            if (packet.isAccept()) {
                friendUser.addFriend_(friendFactory.createFriend(packet.getPlayer(), packet.getTarget_(), false));
            }
            // Both accept and decline return this; handling stops only when the user is missing or
            // not loaded.
            return continueHandling();
        }).orElse(stopHandling()));
    }
}

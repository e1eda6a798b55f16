/*
 * Registers every friend packet type, plus FriendRequest, with a packet registry under fixed
 * numeric IDs.
 */
package net.renvetor.socials.friend;

import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.socials.friend.protocol.FriendAddPacket;
import net.renvetor.socials.friend.protocol.FriendAnswerRequestPacket;
import net.renvetor.socials.friend.protocol.FriendClearPacket;
import net.renvetor.socials.friend.protocol.FriendJumpToPacket;
import net.renvetor.socials.friend.protocol.FriendLoadOnlineFriendsRequestPacket;
import net.renvetor.socials.friend.protocol.FriendRemovePacket;
import net.renvetor.socials.friend.protocol.FriendRequestPacket;
import net.renvetor.socials.friend.protocol.FriendSetFavoritePacket;
import net.renvetor.socials.friend.protocol.FriendUserLoadPacket;
import net.renvetor.socials.friend.protocol.FriendUserLoadResponsePacket;

public class FriendProtocol {

    /**
     * Static and stateless; each call registers the same eleven classes.
     */
    public static void registerPackets(PacketRegistry registry) {
        // The IDs run consecutively from 696901 to 696911, one per class.
        registry.register(696901, FriendAddPacket.class);
        registry.register(696902, FriendAnswerRequestPacket.class);
        registry.register(696903, FriendClearPacket.class);
        registry.register(696904, FriendJumpToPacket.class);
        registry.register(696905, FriendRemovePacket.class);
        registry.register(696906, FriendRequestPacket.class);
        registry.register(696907, FriendSetFavoritePacket.class);
        registry.register(696908, FriendUserLoadPacket.class);
        registry.register(696909, FriendUserLoadResponsePacket.class);
        // FriendRequest is itself a Packet, and ClientFriendUser.request expects it as the reply
        // type, so it gets an ID like the other packets.
        registry.register(696910, FriendRequest.class);
        registry.register(696911, FriendLoadOnlineFriendsRequestPacket.class);
    }
}

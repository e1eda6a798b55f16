/*
 * Adds the target player's id to friend packets that act on another player.
 */
package net.renvetor.socials.friend.protocol;

import java.util.UUID;

public interface FriendTargetPacket extends FriendPacket {
    UUID getTarget_();
}

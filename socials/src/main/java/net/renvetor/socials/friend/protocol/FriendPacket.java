/*
 * Exposes the acting player's id, which all friend packets share.
 */
package net.renvetor.socials.friend.protocol;

import java.util.UUID;

public interface FriendPacket {
    UUID getPlayer();
}

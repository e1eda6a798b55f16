/*
 * Builds a CommonFriend from an owner ID, a friend ID and a favorite flag.
 */
package net.renvetor.socials.friend;

import java.util.UUID;

public interface FriendFactory {

    CommonFriend createFriend(UUID owner, UUID uniqueId, boolean favorite);
}

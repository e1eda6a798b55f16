/*
 * Holds the shared state of a friend user: its ID, a set of friends and a set of pending friend
 * requests, each set guarded by its own lock for additions, removals and clearing. Subclasses
 * change the sets through the underscore helpers and addRequest/removeRequest, while callers get
 * read-only views. Equality and hashing use only the ID and the exact class.
 */
package net.renvetor.socials.friend;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

public abstract class CommonFriendUser implements FriendUser {

    protected final UUID uniqueId;
    protected final Set<CommonFriend> friends;
    private final Lock friendsLock = new ReentrantLock();
    protected final Set<FriendRequest> friendRequests;
    private final Lock friendRequestsLock = new ReentrantLock();

    /**
     * The sets are stored as given, not copied, so whoever built them shares them with this
     * object.
     */
    public CommonFriendUser(UUID uniqueId, Set<CommonFriend> friends, Set<FriendRequest> friendRequests) {
        this.uniqueId = uniqueId;
        this.friends = friends;
        this.friendRequests = friendRequests;
    }

    @Override
    @NotNull
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Set<Friend> getFriends() {
        // Returns a read-only view, not a copy, so later changes made through the helpers show
        // through it.
        return Collections.unmodifiableSet(this.friends);
    }

    public Optional<CommonFriend> findFriend(UUID uniqueId) {
        // Scans the friends by ID and reads the set without taking the lock.
        return friends.stream().filter(friend -> friend.getUniqueId().equals(uniqueId)).findFirst();
    }

    public boolean addFriend_(CommonFriend friend) {
        try {
            friendsLock.lock();
            // Returns false when an equal friend is already in the set.
            return friends.add(friend);
        } finally {
            friendsLock.unlock();
        }
    }

    public boolean removeFriend_(CommonFriend friend) {
        try {
            friendsLock.lock();
            return friends.remove(friend);
        } finally {
            friendsLock.unlock();
        }
    }

    public void clearFriends_() {
        try {
            friendsLock.lock();
            friends.clear();
        } finally {
            friendsLock.unlock();
        }
    }

    @Override
    public Set<FriendRequest> getRequests() {
        return Collections.unmodifiableSet(this.friendRequests);
    }

    public boolean addRequest(FriendRequest request) {
        try {
            friendRequestsLock.lock();

            return friendRequests.add(request);
        } finally {
            friendRequestsLock.unlock();
        }
    }

    public boolean removeRequest(UUID target) {
        try {
            friendRequestsLock.lock();

            // Removes every request to the target and returns true if at least one was removed.
            return friendRequests.removeIf(request -> request.target().equals(target));
        } finally {
            friendRequestsLock.unlock();
        }
    }

    public void jumpTo_(Friend friend) {}

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Instances of different classes never compare equal, even with the same ID; friends and
        // requests are ignored.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommonFriendUser that = (CommonFriendUser) o;
        return Objects.equal(getUniqueId(), that.getUniqueId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getUniqueId());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("uniqueId", uniqueId)
                .add("friends", friends)
                .add("friendRequests", friendRequests)
                .toString();
    }
}

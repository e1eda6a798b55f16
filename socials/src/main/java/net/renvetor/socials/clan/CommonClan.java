/*
 * Holds one clan's id, name, tag, color, join policy, member set and invitation set. Adds and
 * removes on each set are serialized by that set's own lock. Every member add or remove also
 * invalidates the affected user's clan scope, so the user's cached clan is loaded again. Getters
 * return unmodifiable views of the live sets. Equality and hash code depend only on the id and the
 * concrete class.
 */
package net.renvetor.socials.clan;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;

public abstract class CommonClan implements Clan {

    protected final UUID id;
    private String name;
    private String tag;
    private ClanColor color;
    private JoinPolicy joinPolicy;
    /**
     * The set passed to the constructor is kept as is, so addMember and removeMember change that
     * same set object.
     */
    protected final Set<ClanMember> members;
    /**
     * Serializes addMember and removeMember against each other; findMember and the getters do not
     * take it.
     */
    private final Lock membersLock = new ReentrantLock();
    protected final Set<ClanInvitation> invitations;
    private final Lock invitationsLock = new ReentrantLock();

    public CommonClan(UUID id, String name, String tag, ClanColor color, JoinPolicy joinPolicy, Set<ClanMember> members, Set<ClanInvitation> invitations) {
        this.id = id;
        this.name = name;
        this.tag = tag;
        this.color = color;
        this.joinPolicy = joinPolicy;
        this.members = members;
        this.invitations = invitations;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Replaces the name in place without locking and without invalidating any user scope; the
     * setters below behave the same way.
     */
    public void setName_(String name) {
        this.name = name;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    public void setTag_(String tag) {
        this.tag = tag;
    }

    @Override
    public ClanColor getColor() {
        return this.color;
    }

    public void setColor_(ClanColor color) {
        this.color = color;
    }

    @Override
    public JoinPolicy getJoinPolicy() {
        return this.joinPolicy;
    }

    public void setJoinPolicy_(JoinPolicy joinPolicy) {
        this.joinPolicy = joinPolicy;
    }

    @Override
    public Set<ClanMember> getMembers() {
        // A view, not a copy: later adds and removes show through it, but callers cannot change
        // the set through it.
        return Collections.unmodifiableSet(members);
    }

    public Optional<ClanMember> findMember(UUID uniqueId) {
        // Returns the first member whose unique id matches, or an empty Optional when none does.
        return members.stream().filter(member -> member.getUniqueId().equals(uniqueId)).findFirst();
    }

    public boolean addMember(ClanMember member) {
        try {
            membersLock.lock();
            boolean result = this.members.add(member);
            // Runs even when add returned false for a duplicate, so the user's scope is
            // invalidated in either case.
            invalidateUserScope(member.getUniqueId());
            return result;
        } finally {
            membersLock.unlock();
        }
    }

    public boolean removeMember(UUID uniqueId) {
        try {
            membersLock.lock();
            // Removes every member with this id and reports true if at least one was removed; the
            // scope is invalidated even when nothing matched.
            boolean result = this.members.removeIf(member -> member.getUniqueId().equals(uniqueId));
            invalidateUserScope(uniqueId);
            return result;
        } finally {
            membersLock.unlock();
        }
    }

    // Forces the user's cached clan scope to be reloaded after a membership change
    private void invalidateUserScope(UUID uuid) {
        UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);
        User user = userRepository.tryGetUser(uuid);
        // A null user is skipped, so no scope is invalidated for that id.
        if (user != null) {
            user.getUserScope(Clan.SCOPE_KEY).invalidateValue();
        }
    }

    @Override
    public Set<ClanInvitation> getInvitations() {
        return Collections.unmodifiableSet(invitations);
    }

    public boolean addInvitation(ClanInvitation invitation) {
        try {
            invitationsLock.lock();
            return this.invitations.add(invitation);
        } finally {
            invitationsLock.unlock();
        }
    }

    public boolean removeInvitation(UUID target) {
        try {
            invitationsLock.lock();
            // Removes every invitation aimed at the target, not only the first one.
            return this.invitations.removeIf(invitation -> invitation.target().equals(target));
        } finally {
            invitationsLock.unlock();
        }
    }

    /**
     * Empty hook; subclasses override it to react to a message sent by a member.
     */
    public void onMessageSend(UUID sender, String message) { }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means two different subclasses with the same id are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        CommonClan that = (CommonClan) o;
        return Objects.equal(getId(), that.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("tag", tag)
                .add("color", color)
                .add("joinPolicy", joinPolicy)
                .add("members", members)
                .add("invitations", invitations)
                .toString();
    }
}

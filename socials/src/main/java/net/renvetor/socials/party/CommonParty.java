/*
 * Holds the shared state of a party: its id, creation time, visibility, and the member and
 * invitation sets given by the caller. Changes to those sets go through mutators guarded by a
 * lock. Readers get read-only views of the same sets, not copies. The leader is found by scanning
 * members for the LEADER role. equals and hashCode depend only on the party id and the concrete
 * class.
 */
package net.renvetor.socials.party;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.renvetor.socials.Unique;

import org.jetbrains.annotations.NotNull;

public abstract class CommonParty implements Party {
    protected final UUID id;
    private final long timeCreated;
    private Visibility visibility;

    protected final Set<PartyMember> members;
    protected final Set<PartyInvitation> invitations;

    /**
     * One lock per party serialises the four set mutators; the getters do not take it.
     */
    protected final Lock modifierLock;

    protected CommonParty(UUID id, long timeCreated, Visibility visibility, Set<PartyMember> members, Set<PartyInvitation> invitations) {
        this.id = id;
        this.timeCreated = timeCreated;
        this.visibility = visibility;

        this.members = members;
        this.invitations = invitations;

        this.modifierLock = new ReentrantLock();
    }

    @NotNull
    @Override
    public UUID getUniqueId() {
        return id;
    }

    @NotNull
    @Override
    public UUID getPlayerUniqueId() {
        // Returns the first member whose role is LEADER. If there are several leaders, the set's
        // iteration order decides which one. If there are none, orElseThrow raises
        // NoSuchElementException.
        return getMembers().stream().filter(member -> member.getRole() == PartyRole.LEADER)
                .map(Unique::getPlayerUniqueId).findFirst().orElseThrow();
    }

    @Override
    public long getTimeCreated() {
        return timeCreated;
    }

    @NotNull
    @Override
    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility_(Visibility visibility) {
        this.visibility = visibility;
    }

    @NotNull
    @Override
    public Collection<PartyMember> getMembers() {
        // A read-only view backed by the live set, so later additions and removals show through
        // it.
        return Collections.unmodifiableCollection(members);
    }

    @NotNull
    @Override
    public Collection<PartyInvitation> getInvitations() {
        return Collections.unmodifiableCollection(invitations);
    }

    public void addInvitation(@NotNull PartyInvitation invitation) {
        try {
            modifierLock.lock();
            invitations.add(invitation);
        } finally {
            modifierLock.unlock();
        }
    }

    public void removeInvitation(@NotNull UUID invited) {
        try {
            modifierLock.lock();
            // Removes every invitation for this player, not just the first, so any duplicates are
            // all cleared.
            invitations.removeIf(invitation -> invitation.player().equals(invited));
        } finally {
            modifierLock.unlock();
        }
    }

    public void addMember(@NotNull PartyMember member) {
        try {
            modifierLock.lock();
            members.add(member);
        } finally {
            modifierLock.unlock();
        }
    }

    public void removeMember(@NotNull UUID member) {
        try {
            modifierLock.lock();
            // Matches on the member's unique id; an unknown id leaves the set unchanged.
            members.removeIf(m -> m.getUniqueId().equals(member));
        } finally {
            modifierLock.unlock();
        }
    }

    /**
     * This is separate from Party's sendMemberMessage, which takes a PartyMember; this overload
     * names the member by UUID.
     */
    public abstract void sendMemberMessage(@NotNull UUID member, @NotNull String message);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly the same class, so parties of two different subclasses are unequal even
        // when their ids match.
        if (o == null || getClass() != o.getClass()) return false;
        CommonParty that = (CommonParty) o;
        return Objects.equal(getUniqueId(), that.getUniqueId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getUniqueId());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("timeCreated", timeCreated)
                .add("members", members)
                .add("invitations", invitations)
                .toString();
    }
}

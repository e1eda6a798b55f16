/*
 * Keeps parties in a plain in-memory list and answers lookups by a linear scan that returns the
 * first match. Subclasses supply createParty, which the five-argument addParty uses to build a
 * party. The other addParty stores the given instance as it is. Neither overload checks whether
 * the id already exists, so a later duplicate is shadowed in lookups.
 */
package net.renvetor.socials.party;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public abstract class CommonPartyRepository implements PartyRepository {
    private final List<Party> parties = new ArrayList<>();

    @NotNull
    @Override
    public Collection<Party> getParties() {
        // Builds a new copy on each call; changes made to the returned list do not reach the
        // stored list.
        return new ArrayList<>(parties); // To prevent concurrent modification
    }

    public void removeParty(UUID id) {
        // Drops every party with this id; an unknown id changes nothing.
        parties.removeIf(party -> party.getUniqueId().equals(id));
    }

    @NotNull
    @Override
    public Party getParty(@NotNull UUID id) {
        // A missing id raises NullPointerException rather than NoSuchElementException.
        return findParty(id).orElseThrow(() -> new NullPointerException("Party not found: " + id));
    }

    @NotNull
    @Override
    public Optional<Party> findParty(@NotNull UUID id) {
        return parties.stream().filter(party -> party.getUniqueId().equals(id)).findFirst();
    }

    @NotNull
    @Override
    public Optional<Party> findPartyByMember(@NotNull UUID player) {
        return parties.stream()
                .filter(party -> party.getMembers().stream().anyMatch(member -> member.getUniqueId().equals(player)))
                .findFirst();
    }

    public void addParty(UUID id, long timeCreated, Party.Visibility visibility, Set<PartyMember> members, Set<PartyInvitation> invitations) {
        parties.add(createParty(id, timeCreated, visibility, members, invitations));
    }

    public void addParty(Party party) {
        parties.add(party);
    }

    protected abstract Party createParty(UUID id, long timeCreated, Party.Visibility visibility, Set<PartyMember> members, Set<PartyInvitation> invitations);

}

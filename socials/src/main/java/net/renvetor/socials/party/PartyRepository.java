/*
 * Gives access to the known parties: lookups by party id or by member, a filter for public
 * parties, and asynchronous invite and create operations that each report a Party.Result.
 */
package net.renvetor.socials.party;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public interface PartyRepository {

    @NotNull
    Collection<Party> getParties();

    /**
     * Filters getParties() for PUBLIC visibility and builds a new list on every call. It returns
     * an empty list when no party matches.
     */
    @NotNull
    default Collection<Party> getPublicParties() {
        return getParties()
            .stream()
            .filter(party -> party.getVisibility() == Party.Visibility.PUBLIC)
            .collect(Collectors.toList());
    }

    @NotNull
    Party getParty(@NotNull UUID id);

    @NotNull
    Optional<Party> findParty(@NotNull UUID id);

    @NotNull
    Optional<Party> findPartyByMember(@NotNull UUID player);

    @NotNull
    CompletableFuture<Party.Result> invite(@NotNull UUID player, @NotNull UUID invitor);

    @NotNull
    CompletableFuture<Party.Result> createParty(@NotNull UUID player, @NotNull Party.Visibility visibility);
}

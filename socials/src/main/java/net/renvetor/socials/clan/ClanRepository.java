/*
 * Declares asynchronous clan storage: creation and deletion, lookups by id, name, tag, join policy
 * or pending invitation, and a cache of clans already built. Single lookups wrap the clan in an
 * Optional; multi-clan lookups return lists or sets.
 */
package net.renvetor.socials.clan;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public interface ClanRepository {
    CompletableFuture<CreateResult> createClan(final UUID owner, final String name, final String tag);

    CompletableFuture<Clan.Result> deleteClan(final UUID id);

    CompletableFuture<Optional<Clan>> getClan(final UUID id);

    CompletableFuture<Optional<Clan>> findClan(final String nameOrTag);

    CompletableFuture<Optional<Clan>> getClanByName(final String name);

    CompletableFuture<Optional<Clan>> getClanByTag(final String tag);

    CompletableFuture<List<Clan>> getAllClans();

    CompletableFuture<List<Clan>> getClans(final Clan.JoinPolicy joinPolicy);

    CompletableFuture<List<Clan>> findClansThatInvitedTarget(final UUID target);

    CompletableFuture<Set<Clan>> getCachedClans();

    Set<Clan> getCurrentCachedClans();

    /**
     * Returns the cached clan for the id, or one built by the supplier; a holder object is passed
     * alongside, which ClientClanRepository fills with strings such as "name:Foo".
     */
    Clan getCachedClanOrCreate(final UUID id, final Object holder, final Supplier<Clan> clanSupplier);

    /**
     * The result of creating a clan
     */
    enum CreateResult {
        UNKNOWN,
        ALREADY_IN_CLAN,
        TAG_OR_NAME_TAKEN,
        SUCCESS
    }
}

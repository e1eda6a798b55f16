/*
 * Serves clan lookups by id, name, tag, join policy and invited player through five Guava loading
 * caches. Each cache stores the future returned by an abstract loader and expires it two minutes
 * after it is written. Separately, cachedClans keeps one shared Clan instance per id together with
 * a set of holder keys. Cache removal listeners release holders named by a prefix plus the key,
 * and an instance is dropped once its last holder is gone. A background task runs cache cleanup
 * every fifteen seconds. getCachedClans_ and invalidateClan also collect clans from loaded user
 * scopes.
 */
package net.renvetor.socials.clan;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.future.FutureCallback;
import net.renvetor.meybee.api.future.Futures;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.socials.Socials;
import net.renvetor.socials.clan.Clan.JoinPolicy;

import org.jetbrains.annotations.NotNull;

public abstract class CommonClanRepository implements ClanRepository {

    /**
     * The value is the future itself, so concurrent lookups of one id share a single load. A
     * future that failed stays cached until it expires or is invalidated.
     */
    private final LoadingCache<UUID, CompletableFuture<Optional<Clan>>> clanById = CacheBuilder.newBuilder()
            .expireAfterWrite(2, TimeUnit.MINUTES)
            .removalListener((RemovalNotification<UUID, CompletableFuture<Optional<Clan>>> removalNotification) -> {
                // Only completed futures are inspected, so removing a still-pending entry releases
                // no holder. The holder key is "id:" plus the id.
                if (removalNotification.getValue() != null && removalNotification.getValue().isDone()) {
                    removalNotification.getValue().getNow(Optional.empty()).ifPresent(clan -> notifyClanEvict(clan, "id:" + removalNotification.getKey()));
                }
            })
            .build(new CacheLoader<>() {
                @Override
                public @NotNull CompletableFuture<Optional<Clan>> load(@NotNull UUID id) throws Exception {
                    return loadClanById(id);
                }
            });
    /**
     * Same pattern keyed by name; the released holder is "name:" plus the name.
     */
    private final LoadingCache<String, CompletableFuture<Optional<Clan>>> clanByName = CacheBuilder.newBuilder()
            .expireAfterWrite(2, TimeUnit.MINUTES)
            .removalListener((RemovalNotification<String, CompletableFuture<Optional<Clan>>> removalNotification) -> {
                if (removalNotification.getValue() != null && removalNotification.getValue().isDone()) {
                    removalNotification.getValue().getNow(Optional.empty()).ifPresent(clan -> notifyClanEvict(clan, "name:" + removalNotification.getKey()));
                }
            })
            .build(new CacheLoader<>() {
                @Override
                public @NotNull CompletableFuture<Optional<Clan>> load(@NotNull String name) throws Exception {
                    return loadClanByName(name);
                }
            });
    /**
     * Same pattern keyed by tag; the released holder is "tag:" plus the tag.
     */
    private final LoadingCache<String, CompletableFuture<Optional<Clan>>> clanByTag = CacheBuilder.newBuilder()
            .expireAfterWrite(2, TimeUnit.MINUTES)
            .removalListener((RemovalNotification<String, CompletableFuture<Optional<Clan>>> removalNotification) -> {
                if (removalNotification.getValue() != null && removalNotification.getValue().isDone()) {
                    removalNotification.getValue().getNow(Optional.empty()).ifPresent(clan -> notifyClanEvict(clan, "tag:" + removalNotification.getKey()));
                }
            })
            .build(new CacheLoader<>() {
                @Override
                public @NotNull CompletableFuture<Optional<Clan>> load(@NotNull String tag) throws Exception {
                    return loadClanByTag(tag);
                }
            });
    /**
     * List-valued: when an entry leaves, each clan in the list has its "joinPolicy:" holder
     * released.
     */
    private final LoadingCache<JoinPolicy, CompletableFuture<List<Clan>>> clanByJoinPolicy = CacheBuilder.newBuilder()
            .expireAfterWrite(2, TimeUnit.MINUTES)
            .removalListener((RemovalNotification<JoinPolicy, CompletableFuture<List<Clan>>> removalNotification) -> {
                if (removalNotification.getValue() != null && removalNotification.getValue().isDone()) {
                    removalNotification.getValue().getNow(Collections.emptyList()).forEach(clan -> notifyClanEvict(clan, "joinPolicy:" + removalNotification.getKey()));
                }
            })
            .build(new CacheLoader<>() {
                @Override
                public @NotNull CompletableFuture<List<Clan>> load(@NotNull JoinPolicy joinPolicy) throws Exception {
                    return loadClansByPolicy(joinPolicy);
                }
            });

    /**
     * Keyed by invited player; each listed clan has its "targetInvitations:" holder released.
     */
    private final LoadingCache<UUID, CompletableFuture<List<Clan>>> clansTargetInvitations = CacheBuilder.newBuilder()
            .expireAfterWrite(2, TimeUnit.MINUTES)
            .removalListener((RemovalNotification<UUID, CompletableFuture<List<Clan>>> removalNotification) -> {
                if (removalNotification.getValue() != null && removalNotification.getValue().isDone()) {
                    removalNotification.getValue().getNow(Collections.emptyList()).forEach(clan -> notifyClanEvict(clan, "targetInvitations:" + removalNotification.getKey()));
                }
            })
            .build(new CacheLoader<>() {
                @Override
                public @NotNull CompletableFuture<List<Clan>> load(@NotNull UUID player) throws Exception {
                    return loadTargetInvitations(player);
                }
            });

    /**
     * Maps a clan id to the single shared instance and the set of keys currently holding it.
     */
    private final Map<UUID, CachedClan> cachedClans = Maps.newConcurrentMap();

    public CommonClanRepository() {
        // Guava expires entries only while it maintains the cache. This periodic cleanUp removes
        // expired entries and fires their removal listeners even when there are no lookups.
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(this::cleanupCache, 15, 15, TimeUnit.SECONDS);
    }

    private void cleanupCache() {
        this.clanById.cleanUp();
        this.clanByName.cleanUp();
        this.clanByTag.cleanUp();
        this.clanByJoinPolicy.cleanUp();
        this.clansTargetInvitations.cleanUp();
    }

    /**
     * Explicit invalidation also fires the removal listeners, so every holder of a completed entry
     * is released.
     */
    public void invalidateAllCaches() {
        this.clanById.invalidateAll();
        this.clanByName.invalidateAll();
        this.clanByTag.invalidateAll();
        this.clanByJoinPolicy.invalidateAll();
        this.clansTargetInvitations.invalidateAll();
    }

    @Override
    public CompletableFuture<Optional<Clan>> getClan(UUID id) {
        // The first call starts a load; later calls within two minutes get the same future, even
        // one that already completed.
        return clanById.getUnchecked(id);
    }

    public abstract CompletableFuture<Optional<Clan>> loadClanById(UUID id);

    @Override
    public CompletableFuture<Optional<Clan>> getClanByName(String name) {
        return clanByName.getUnchecked(name);
    }

    protected abstract CompletableFuture<Optional<Clan>> loadClanByName(String name);

    @Override
    public CompletableFuture<Optional<Clan>> getClanByTag(String tag) {
        return clanByTag.getUnchecked(tag);
    }

    protected abstract CompletableFuture<Optional<Clan>> loadClanByTag(String tag);

    @Override
    public CompletableFuture<Optional<Clan>> findClan(String nameOrTag) {
        // The name is tried first and the tag only when the name lookup is empty. For example,
        // "abc" matching only a clan's tag takes both lookups. A failed name future fails the
        // result without trying the tag.
        return getClanByName(nameOrTag).thenCompose(optionalClan -> {
            if (optionalClan.isPresent()) {
                return CompletableFuture.completedFuture(optionalClan);
            }
            return getClanByTag(nameOrTag);
        });
    }

    @Override
    public CompletableFuture<List<Clan>> getClans(JoinPolicy joinPolicy) {
        // The result is filtered again because cached instances are shared and mutable: a clan
        // switched to another policy through setJoinPolicy_ after the list was cached is left out
        // here.
        return this.clanByJoinPolicy.getUnchecked(joinPolicy)
                .thenApply(clans -> clans.stream().filter(clan -> clan.getJoinPolicy() == joinPolicy).collect(Collectors.toList()));
    }

    public void evictClanByJoinPolicy(JoinPolicy joinPolicy) {
        this.clanByJoinPolicy.invalidate(joinPolicy);
    }

    protected abstract CompletableFuture<List<Clan>> loadClansByPolicy(JoinPolicy joinPolicy);

    @Override
    public CompletableFuture<List<Clan>> getAllClans() {
        CompletableFuture<List<Clan>> future = new CompletableFuture<>();
        List<Clan> clansResult = Collections.synchronizedList(new ArrayList<>());
        // Counts one pending lookup per policy; the last success completes the future with the
        // merged list. The first failure completes it exceptionally, and later callbacks cannot
        // change it.
        AtomicInteger operationCount = new AtomicInteger(JoinPolicy.values().length);
        for (JoinPolicy joinPolicy : JoinPolicy.values()) {
            Futures.addCallback(getClans(joinPolicy), new FutureCallback<List<Clan>>() {
                @Override
                public void onSuccess(List<Clan> clans) {
                    clansResult.addAll(clans);
                    if (operationCount.decrementAndGet() == 0) {
                        future.complete(clansResult);
                    }
                }

                public void onFailure(@NotNull Throwable throwable) {
                    future.completeExceptionally(throwable);
                }
            }, 10, TimeUnit.SECONDS);
        }
        return future;
    }

    @Override
    public CompletableFuture<List<Clan>> findClansThatInvitedTarget(UUID target) {
        // The result is filtered again for the same reason as getClans: a clan whose invitation to
        // the target was removed after caching is dropped.
        return this.clansTargetInvitations.getUnchecked(target)
                .thenApply(clans -> clans.stream().filter(clan -> clan.getInvitations().stream().anyMatch(invitation -> invitation.target().equals(target))).collect(Collectors.toList()));
    }

    protected abstract CompletableFuture<List<Clan>> loadTargetInvitations(UUID player);

    @Override
    public CompletableFuture<Set<Clan>> getCachedClans() {
        return getCachedClans_(null, null);
    }

    /**
     * Collects every clan reachable from completed or pending futures in the id, name, tag and
     * policy caches, and from loaded or loading user scopes. The invitation cache is not included.
     * Failures count as finished with no clan, so one bad future does not stop the result. The
     * optional consumers receive each policy list and each resolved scope.
     */
    private CompletableFuture<Set<Clan>> getCachedClans_(Consumer<List<Clan>> clanListConsumer, Consumer<UserScope<Clan>> userScopeConsumer) {
        List<UserScope<Clan>> userScopes = getUserScopes();
        // Expired entries are evicted first. The futures are then copied once, so the count matches
        // the callbacks even if the caches change meanwhile.
        this.clanById.cleanUp();
        this.clanByName.cleanUp();
        this.clanByTag.cleanUp();
        this.clanByJoinPolicy.cleanUp();
        List<CompletableFuture<Optional<Clan>>> clanFutures = new ArrayList<>(this.clanById.asMap().values());
        clanFutures.addAll(this.clanByName.asMap().values());
        clanFutures.addAll(this.clanByTag.asMap().values());
        List<CompletableFuture<List<Clan>>> clanListFutures = new ArrayList<>(this.clanByJoinPolicy.asMap().values());

        // One pending operation per cached future and per loaded user scope; the result completes when all are done
        AtomicLong operationCount = new AtomicLong(clanFutures.size() + clanListFutures.size() + userScopes.size());
        Set<Clan> clans = Collections.synchronizedSet(new HashSet<>());
        CompletableFuture<Set<Clan>> result = new CompletableFuture<>();
        // With nothing to wait on, no callback would ever complete the result, so it is completed
        // here.
        if (operationCount.get() == 0) {
            result.complete(clans);
        }
        Consumer<Clan> advanceConsumer = clan -> {
            // A null clan, from an empty Optional or a failure, only moves the count down.
            if (clan != null) clans.add(clan);
            if (operationCount.decrementAndGet() == 0) {
                result.complete(clans);
            }
        };
        operate(advanceConsumer, clanFutures);
        for (CompletableFuture<List<Clan>> clanListFuture : clanListFutures) {
            Futures.addCallback(clanListFuture, new FutureCallback<List<Clan>>() {
                @Override
                public void onSuccess(List<Clan> list) {
                    // The list consumer runs before the count drops, so invalidateClan's cache
                    // changes happen before the result can complete.
                    if (clanListConsumer != null) clanListConsumer.accept(list);
                    clans.addAll(list);
                    if (operationCount.decrementAndGet() == 0) {
                        result.complete(clans);
                    }
                }

                public void onFailure(@NotNull Throwable throwable) {
                    // A failed list adds no clans but still counts as done.
                    advanceConsumer.accept(null);
                    throwable.printStackTrace();
                }
            }, 10, TimeUnit.SECONDS);
        }

        for (UserScope<Clan> userScope : userScopes) {
            Futures.addCallback(userScope.getValue(), new FutureCallback<Clan>() {
                @Override
                public void onSuccess(Clan clan) {
                    // The scope consumer runs before the clan is counted, for the same ordering
                    // reason as the list consumer.
                    if (userScopeConsumer != null) userScopeConsumer.accept(userScope);
                    advanceConsumer.accept(clan);
                }

                public void onFailure(@NotNull Throwable throwable) {
                    advanceConsumer.accept(null);
                    throwable.printStackTrace();
                }
            }, 10, TimeUnit.SECONDS);
        }
        return result;
    }

    private void operate(Consumer<Clan> advanceConsumer, Collection<CompletableFuture<Optional<Clan>>> clanFutures) {
        for (CompletableFuture<Optional<Clan>> clanFuture : clanFutures) {
            Futures.addCallback(clanFuture, new FutureCallback<Optional<Clan>>() {
                @Override
                public void onSuccess(Optional<Clan> clan) {
                    // A present clan is added to the result; an empty Optional counts as done with
                    // nothing added.
                    advanceConsumer.accept(clan.orElse(null));
                }

                public void onFailure(@NotNull Throwable throwable) {
                    advanceConsumer.accept(null);
                    throwable.printStackTrace();
                }
            }, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * Only users that have a clan scope whose value is loading or loaded are included; scopes in
     * neither state are skipped.
     */
    private List<UserScope<Clan>> getUserScopes() {
        List<UserScope<Clan>> userScopes = new ArrayList<>();
        UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);
        for (User totalUser : userRepository.getTotalUsers()) {
            if (totalUser.hasUserScope(Clan.SCOPE_KEY)) {
                UserScope<Clan> userScope = totalUser.getUserScope(Clan.SCOPE_KEY);
                if (userScope.hasValueLoading() || userScope.hasValueLoaded()) {
                    userScopes.add(userScope);
                }
            }
        }
        return userScopes;
    }

    public void notifyClanEvict(Clan clan, Object holder) {
        // Runs once per released holder; the holder key tells which cache entry let go.
        Socials.getLogger().warning("Trying to evict clan for " + clan.getId());
        // Runs atomically for the id, so a holder added by a concurrent load is never lost.
        this.cachedClans.computeIfPresent(clan.getId(), (id, cachedClan) -> {
            Socials.getLogger().info("Clan has " + cachedClan.holders().size() + " holders");
            // A holder that was never registered is logged, but the emptiness check below still
            // runs.
            if (!cachedClan.holders().remove(holder)) {
                Socials.getLogger().warning("Tried to remove holder of clan: " + clan.getId() + " -> " + holder + " but never holt the clan");
            }
            if (cachedClan.holders().isEmpty()) {
                Socials.getLogger().warning("Evicting clan for " + clan.getId());
                // Returning null removes the mapping, so the next getCachedClanOrCreate for this
                // id builds a new instance.
                return null;
            }
            return cachedClan;
        });
    }

    @Override
    public Clan getCachedClanOrCreate(UUID id, Object holder, Supplier<Clan> clanSupplier) {
        // An existing instance is reused and only gains the holder. The supplier runs only when no
        // instance is mapped for the id. Mapping and adding the holder run atomically for the id,
        // so concurrent loads of one clan share the instance mapped first and drop their own.
        Clan created = this.cachedClans.containsKey(id) ? null : clanSupplier.get();
        return this.cachedClans.compute(id, (key, cachedClan) -> {
            if (cachedClan == null) {
                cachedClan = new CachedClan(created != null ? created : clanSupplier.get(), new HashSet<>());
            }
            // Holders are kept in a set, so registering one key twice, such as "id:X", still needs
            // only one release.
            cachedClan.holders().add(holder);
            return cachedClan;
        }).clan();
    }

    @Override
    public Set<Clan> getCurrentCachedClans() {
        // A snapshot of the shared instances; changes to the map made afterward do not show in it.
        return cachedClans.values().stream().map(CachedClan::clan).collect(Collectors.toSet());
    }

    public void invalidateClan(UUID clanId) {
        // Dropping the by-id entry releases only that cache's holder. getCachedClans_ then runs
        // just for its effects on cached policy lists and user scopes. A policy list holding the
        // clan is dropped rather than edited, so its removal listener releases its holders.
        this.clanById.invalidate(clanId);
        getCachedClans_(clans -> {
            // If any cached policy list contains the clan, every policy list is invalidated, not
            // only the matching one.
            if (clans.stream().anyMatch(clan -> clan.getId().equals(clanId))) this.clanByJoinPolicy.invalidateAll();
        }, clanUserScope -> {
            // Reads the scope's value, bounded by 50 ms; a scope holding this clan is invalidated
            // so its user loads the clan again.
            Clan clan = clanUserScope.getValueSyncSilent(50, TimeUnit.MILLISECONDS);
            if (clan != null && clan.getId().equals(clanId)) {
                clanUserScope.invalidateValue();
            }
        });
    }

    /**
     * Pairs the shared instance with its mutable holder set; that set is changed only inside
     * compute and computeIfPresent on cachedClans.
     */
    private record CachedClan(Clan clan, Set<Object> holders) {

    }
}

/*
 * Resolves actor references to actor objects and gathers display names for groups of actors.
 * getActor reuses cached actors and builds missing ones through the injected ActorFactory; for
 * citizens and clans it parses the identifier as a UUID. fetchNames splits its input: all citizens
 * share one bulk user lookup, and every other actor's getName is awaited on its own. All names go
 * into one concurrent map, which is returned once every future has completed.
 */
package net.renvetor.cities.actor;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Maps;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.future.Futures;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.info.OfflineUserData;

public class ActorRepositoryImpl implements ActorRepository {

    /**
     * Entries expire 30 seconds after their last read or write, so a citizen looked up every 10
     * seconds stays cached for as long as those lookups continue.
     */
    private final Cache<ActorReference, Actor> actorCache = CacheBuilder.newBuilder().expireAfterAccess(30, TimeUnit.SECONDS).build();

    @Inject
    private ActorFactory factory;

    @Override
    public Actor getActor(ActorReference reference) {
        var cachedActor = actorCache.getIfPresent(reference);
        if (cachedActor != null) {
            return cachedActor;
        }

        var actor = switch (reference.type()) {
            case CONSOLE -> factory.createConsole(reference.rawIdentifier());
            // UUID.fromString throws IllegalArgumentException for a malformed identifier, and in
            // that case nothing is cached.
            case CITIZEN -> factory.createCitizen(UUID.fromString(reference.rawIdentifier()));
            case CLAN -> factory.createClan(UUID.fromString(reference.rawIdentifier()));
        };
        actorCache.put(reference, actor);
        return actor;
    }

    @Override
    public void invalidateCache(ActorReference actorReference) {
        actorCache.invalidate(actorReference);
    }

    @Override
    public CompletableFuture<Map<Actor, String>> fetchNames(Actor... actors) {
        // Callbacks of separate futures may finish on separate threads and write here at the same
        // time, which is why a concurrent map is used.
        Map<Actor, String> resultMap = Maps.newConcurrentMap();

        final var userRepository = Meybee.getInstance().getProvider(UserRepository.class);
        Set<Citizen> citizens = new HashSet<>();
        List<CompletableFuture<?>> futures = new ArrayList<>();

        // collect citizens for a bulk lookup, fetch names of all other actors individually
        for (Actor actor : actors) {
            if (actor instanceof Citizen citizen) {
                citizens.add(citizen);
            } else {
                futures.add(Futures.thenAccept(actor.getName(), name -> resultMap.put(actor, name), 10, TimeUnit.SECONDS));
            }
        }

        // run user lookup when there are any citizens
        if (!citizens.isEmpty()) {
            final var uuids = citizens.stream().map(Citizen::getUniqueId).toArray(UUID[]::new);
            futures.add(Futures.thenAccept(userRepository.getOnlineOrOfflineUserData(UserRepository.PrefixVisibility.ALL, uuids), offlineUserData -> {
                for (OfflineUserData offlineUserDatum : offlineUserData) {
                    for (Citizen citizen : citizens) {
                        // Each returned user is matched to the first citizen with the same UUID. A
                        // citizen with no returned data gets no entry in the map.
                        if (!citizen.getUniqueId().equals(offlineUserDatum.getUniqueId())) {
                            continue;
                        }
                        resultMap.put(citizen, offlineUserDatum.getDisplayName());
                        break;
                    }
                }
            }, 10, TimeUnit.SECONDS));
        }

        // allOf fails if any future fails, so one failed lookup fails the whole result. With no
        // actors, it completes at once with an empty map.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .thenApply(unused -> resultMap);
    }
}

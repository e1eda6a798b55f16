/*
 * Loads a user's clan through a ServerClanRepository given at construction, unlike ClanPublisher,
 * which looks the repository up on each load. Publishing is not supported.
 */
package net.renvetor.socials.cloudnet.clan;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.socials.clan.Clan;

import org.jetbrains.annotations.NotNull;

public class ServerClanPublisher implements Publisher<Clan> {

    private final ServerClanRepository repository;

    public ServerClanPublisher(ServerClanRepository repository) {
        this.repository = repository;
    }

    @Override
    @NotNull
    public CompletableFuture<Void> publish(UserScope<Clan> userScope, Clan clan) {
        // Throws at once rather than returning a failed future.
        throw new UnsupportedOperationException();
    }

    @Override
    @NotNull
    public CompletableFuture<Clan> load(@NotNull UserScope<Clan> userScope) {
        // An empty Optional becomes a null value for a user with no clan.
        return repository.loadClanByMember(userScope.getUser().getUniqueId()).thenApply(optionalClan -> optionalClan.orElse(null));
    }

    @Override
    @NotNull
    public PublisherType getType() {
        return PublisherType.DATABASE;
    }

}

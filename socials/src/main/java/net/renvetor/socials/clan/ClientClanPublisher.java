/*
 * Loads a user's clan for Meybee's user scope by asking the repository for the clan tied to that
 * user's id; publishing back is not supported and always throws.
 */
package net.renvetor.socials.clan;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

import org.jetbrains.annotations.NotNull;

public class ClientClanPublisher implements Publisher<Clan> {
    private final ClientClanRepository repository;

    public ClientClanPublisher(ClientClanRepository repository) {
        this.repository = repository;
    }

    @Override
    public @NotNull CompletableFuture<Void> publish(UserScope<Clan> userScope, Clan clan) {
        throw new UnsupportedOperationException();
    }

    @Override
    public @NotNull CompletableFuture<Clan> load(@NotNull UserScope<Clan> userScope) {
        // Queries by player id only and uses "member:" plus that id as the cache holder; an empty
        // result becomes null for the scope.
        return repository.queryClan(null, userScope.getUser().getUniqueId(), null, null, "member:" + userScope.getUser().getUniqueId())
                .thenApply(clan -> clan.orElse(null));
    }

    @Override
    public @NotNull PublisherType getType() {
        return PublisherType.DATABASE;
    }
}

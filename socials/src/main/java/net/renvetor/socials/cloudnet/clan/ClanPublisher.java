/*
 * Loads the clan a user belongs to by asking the registered ClanRepository, cast to
 * ServerClanRepository, for the clan of that user's UUID. Publishing is not supported.
 */
package net.renvetor.socials.cloudnet.clan;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanRepository;

import org.jetbrains.annotations.NotNull;

public class ClanPublisher implements Publisher<Clan> {

    @Override
    @NotNull
    public CompletableFuture<Void> publish(UserScope<Clan> userScope, Clan clan) {
        // Throws at once instead of returning a failed future.
        throw new UnsupportedOperationException();
    }

    @Override
    @NotNull
    public CompletableFuture<Clan> load(@NotNull UserScope<Clan> userScope) {
        ServerClanRepository clanRepository = (ServerClanRepository) Meybee.getInstance().getProvider(ClanRepository.class);
        // A user without a clan yields a null value rather than an empty Optional.
        return clanRepository.loadClanByMember(userScope.getUser().getUniqueId()).thenApply(optionalClan -> optionalClan.orElse(null));
    }

    @Override
    @NotNull
    public PublisherType getType() {
        return PublisherType.DATABASE;
    }

}

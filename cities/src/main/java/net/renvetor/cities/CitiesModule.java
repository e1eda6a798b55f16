/*
 * Base Guice module that subclasses extend to share setup. bindConfig loads a config class through
 * Meybee's GsonProvider and binds the loaded instance. configureBasics binds the exception
 * handler, the user repository and the named database, then installs the transaction, actor,
 * location and item modules and the player data factory. Both rely on bind and install, so they
 * only work while Guice is running the module's configure. Config loading and the database lookup
 * happen as the bindings are declared, not lazily.
 */
package net.renvetor.cities;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Names;

import java.io.IOException;

import net.renvetor.cities.actor.ActorsModule;
import net.renvetor.cities.actor.citizen.player.ActivePotionEffect;
import net.renvetor.cities.actor.citizen.player.ActivePotionEffectImpl;
import net.renvetor.cities.actor.citizen.player.PlayerData;
import net.renvetor.cities.actor.citizen.player.PlayerDataFactory;
import net.renvetor.cities.actor.citizen.player.PlayerDataImpl;
import net.renvetor.cities.exception.handler.ExceptionHandler;
import net.renvetor.cities.item.ItemModule;
import net.renvetor.cities.location.LocationModule;
import net.renvetor.cities.transaction.TransactionModule;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.json.GsonProvider;
import net.renvetor.meybee.api.user.UserRepository;

public abstract class CitiesModule extends AbstractModule {

    /**
     * Returns the loaded config as well as binding it, so a subclass can read config values while
     * it declares further bindings.
     */
    protected <T> T bindConfig(Class<T> configClass) {
        final T config = getConfig(configClass);
        bind(configClass).toInstance(config);
        return config;
    }

    protected <T> T getConfig(Class<T> configClass) {

        GsonProvider gsonProvider = Meybee.getInstance().getProvider(GsonProvider.class);

        try {
            return gsonProvider.preLoadAndGetConfig(configClass);
        } catch (IOException | InstantiationException | IllegalAccessException e) {
            // Checked loading failures are wrapped in an unchecked exception, so the failure
            // aborts module configuration and with it injector creation.
            throw new RuntimeException(e);
        }
    }

    public void configureBasics() {
        bind(ExceptionHandler.class).asEagerSingleton();
        // Bound to an unscoped provider, so the repository is fetched from Meybee on each
        // injection rather than once at configuration time.
        bind(UserRepository.class).toProvider((Provider<UserRepository>) () -> Meybee.getInstance().getProvider(UserRepository.class));

        install(new TransactionModule());
        install(new ActorsModule());
        install(new LocationModule());
        install(new ItemModule());

        // The database is resolved right away and bound as a fixed instance named "citybuild", so
        // injection points must ask for it with @Named using that name.
        DatabaseProvider databaseProvider = Meybee.getInstance().getProvider(DatabaseProvider.class);

        bind(Database.class)
                .annotatedWith(Names.named(Cities.getDatabaseName()))
                .toInstance(databaseProvider.getDatabase(Cities.getDatabaseName()));

        // PlayerDataFactory methods returning PlayerData or ActivePotionEffect build
        // PlayerDataImpl and ActivePotionEffectImpl instances, mixing their assisted arguments
        // with injected ones.
        install(new FactoryModuleBuilder().implement(PlayerData.class, PlayerDataImpl.class).implement(ActivePotionEffect.class, ActivePotionEffectImpl.class).build(PlayerDataFactory.class));
    }
}

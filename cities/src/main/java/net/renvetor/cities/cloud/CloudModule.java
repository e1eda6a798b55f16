/*
 * Builds the Guice bindings for the cloud-side process, so an injector created from CloudModule
 * hands out server implementations wherever shared Cities interfaces are injected. configure pulls
 * shared services from the Meybee singleton. The packet server, packet registry and language pack
 * come through providers that run again on each unscoped injection, while the named database is
 * looked up once, at configure time. It then installs feature submodules and binds interfaces to
 * implementations, marking listeners and services as eager singletons so they start with the
 * injector. The "self" server comes from a separate provider method.
 */
package net.renvetor.cities.cloud;

import com.google.inject.Provides;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import net.renvetor.cities.CitiesModule;
import net.renvetor.cities.CitiesPlatform;
import net.renvetor.cities.actor.ActorsModule;
import net.renvetor.cities.actor.citizen.messenger.CitizenMessenger;
import net.renvetor.cities.actor.citizen.player.ActivePotionEffect;
import net.renvetor.cities.actor.citizen.player.ActivePotionEffectImpl;
import net.renvetor.cities.actor.citizen.player.PlayerData;
import net.renvetor.cities.actor.citizen.player.PlayerDataFactory;
import net.renvetor.cities.actor.citizen.player.PlayerDataImpl;
import net.renvetor.cities.actor.citizen.player.PlayerDataService;
import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.cities.actor.citizen.session.CitizenSessionFactory;
import net.renvetor.cities.actor.citizen.session.CitizenSessionService;
import net.renvetor.cities.bank.BankModule;
import net.renvetor.cities.cloud.actor.citizen.booster.BoosterModule;
import net.renvetor.cities.cloud.actor.citizen.messenger.ServerMessenger;
import net.renvetor.cities.cloud.actor.citizen.player.PlayerDataDatabase;
import net.renvetor.cities.cloud.actor.citizen.player.PlayerDataDatabaseImpl;
import net.renvetor.cities.cloud.actor.citizen.player.PlayerSwitchListener;
import net.renvetor.cities.cloud.actor.citizen.player.ServerPlayerDataService;
import net.renvetor.cities.cloud.actor.citizen.session.ServerCitizenSession;
import net.renvetor.cities.cloud.actor.citizen.session.ServerCitizenSessionService;
import net.renvetor.cities.cloud.farm.FarmWorldCommandPacketListener;
import net.renvetor.cities.cloud.farm.FarmWorldConfig;
import net.renvetor.cities.cloud.farm.FarmWorldDatabase;
import net.renvetor.cities.cloud.farm.FarmWorldDatabaseImpl;
import net.renvetor.cities.cloud.farm.ServerFarmWorldService;
import net.renvetor.cities.cloud.item.auction.ItemAuctionModule;
import net.renvetor.cities.cloud.item.cleaner.ItemCleanerConfig;
import net.renvetor.cities.cloud.item.cleaner.ServerItemCleanerService;
import net.renvetor.cities.cloud.item.inventory.InventoryDatabase;
import net.renvetor.cities.cloud.item.inventory.InventoryDatabaseImpl;
import net.renvetor.cities.cloud.item.inventory.ServerInventoryService;
import net.renvetor.cities.cloud.job.JobModule;
import net.renvetor.cities.cloud.notifier.ServerNotificationService;
import net.renvetor.cities.cloud.server.ServerModule;
import net.renvetor.cities.cluster.Server;
import net.renvetor.cities.cluster.ServerIdentifier;
import net.renvetor.cities.cluster.ServerIdentifierCloudNet;
import net.renvetor.cities.cluster.ServerImpl;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.event.EventsModule;
import net.renvetor.cities.exception.handler.ExceptionHandler;
import net.renvetor.cities.farm.FarmWorldModule;
import net.renvetor.cities.farm.FarmWorldService;
import net.renvetor.cities.item.ItemModule;
import net.renvetor.cities.item.inventory.Inventory;
import net.renvetor.cities.item.inventory.InventoryFactory;
import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.cities.item.inventory.InventoryHolderImpl;
import net.renvetor.cities.item.inventory.InventoryService;
import net.renvetor.cities.item.inventory.StoredInventory;
import net.renvetor.cities.location.LocationModule;
import net.renvetor.cities.transaction.TransactionModule;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.i18n.LanguagePack;
import net.renvetor.meybee.api.i18n.LanguageRepository;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;

/**
 * Wires the cloud-side process, binding shared interfaces to their server implementations.
 */
public class CloudModule extends CitiesModule {

  /**
   * Guice records every binding from this method and the installed modules before building
   * anything, so the order of calls here does not decide resolution, but binding one key twice,
   * here or in an installed module, makes injector creation fail.
   */
  @Override
  protected void configure() {
    // Events
    install(new EventsModule());

    // Packet Server
    bind(PacketServer.class).toProvider(() -> Meybee.getInstance()
        .getProvider(PacketServer.class, "global"));

    // Packet Registry
    bind(PacketRegistry.class).toProvider(() -> Meybee.getInstance()
        .getProvider(PacketServer.class, "global").getPacketRegistry());

    // Language Pack
    bind(LanguagePack.class).toProvider(
        () -> Meybee.getInstance().getProvider(LanguageRepository.class)
            .loadPacksRecursively("cities"));

    // Database
    DatabaseProvider databaseProvider =
        Meybee.getInstance().getProvider(DatabaseProvider.class);
    // The database is resolved once while the module is configured, so the DatabaseProvider must
    // already be registered with Meybee before the injector is built. BankLinkerDatabase injects
    // this "citybuild" instance.
    bind(Database.class).annotatedWith(Names.named("citybuild")).toInstance(
        databaseProvider.getDatabase("citybuild"));

    // Assisted-inject factories create PlayerDataImpl and ActivePotionEffectImpl, taking runtime
    // arguments alongside injected members.
    install(new FactoryModuleBuilder().implement(PlayerData.class,
        PlayerDataImpl.class).implement(ActivePotionEffect.class,
        ActivePotionEffectImpl.class).build(PlayerDataFactory.class));
    // Eager singletons are created while Guice.createInjector runs, so their constructors run
    // during module start.
    bind(ExceptionHandler.class).asEagerSingleton();

    // The bindings of these modules join the same injector, so an interface they bind must not be
    // bound again below.
    install(new TransactionModule());
    install(new ActorsModule());
    install(new LocationModule());
    install(new ItemModule());
    install(new ServerModule());

    // CitiesPlatform is bound as a raw type; code injecting it receives the CloudPlatform
    // instance.
    bind(CitiesPlatform.class).to(CloudPlatform.class);
    // No scope is given here, so whether each injection gets a new ServerMessenger depends on
    // annotations on that class.
    bind(CitizenMessenger.class).to(ServerMessenger.class);

    // The factory returns StoredInventory and InventoryHolderImpl instances, passing its method
    // arguments as assisted parameters alongside injected members.
    install(new FactoryModuleBuilder().implement(Inventory.class,
            StoredInventory.class).implement(InventoryHolder.class,
            InventoryHolderImpl.class)
        .build(InventoryFactory.class));
    bind(InventoryDatabase.class).to(InventoryDatabaseImpl.class);
    bind(InventoryService.class).to(ServerInventoryService.class);

    bind(ServerIdentifier.class).to(ServerIdentifierCloudNet.class);
    install(new FarmWorldModule());
    bindConfig(FarmWorldConfig.class);
    bind(FarmWorldDatabase.class).to(FarmWorldDatabaseImpl.class);
    bind(FarmWorldService.class).to(ServerFarmWorldService.class);
    // An eager singleton on a concrete class is built even if nothing injects it, so its
    // constructor runs when the injector is created, and an exception there fails injector
    // creation.
    bind(FarmWorldCommandPacketListener.class).asEagerSingleton();

    // The same eager creation applies, so PlayerSwitchListener exists from startup without any
    // dependent requesting it.
    bind(PlayerSwitchListener.class).asEagerSingleton();

    // PlayerDataImpl backs PlayerData only through the factory above, while this linked binding
    // without a scope leaves PlayerDataDatabaseImpl's lifetime to that class's own annotations.
    bind(PlayerDataDatabase.class).to(PlayerDataDatabaseImpl.class);
    // The eager binding sits on the interface key, so one ServerPlayerDataService is created up
    // front and shared through PlayerDataService.
    bind(PlayerDataService.class).to(ServerPlayerDataService.class)
        .asEagerSingleton();

    // Sessions come from the factory as ServerCitizenSession, while the service that manages them
    // is a single eager instance.
    install(
        new FactoryModuleBuilder().implement(CitizenSession.class,
            ServerCitizenSession.class).build(CitizenSessionFactory.class));
    bind(CitizenSessionService.class).to(ServerCitizenSessionService.class)
        .asEagerSingleton();

    install(new ItemAuctionModule());
    install(new JobModule());
    install(new BoosterModule());
    install(new BankModule());

    // ServerNotificationService and ServerItemCleanerService are bound by concrete class, so they
    // are injected under those types rather than through an interface.
    bind(ServerNotificationService.class).asEagerSingleton();

    bindConfig(ItemCleanerConfig.class);
    bind(ServerItemCleanerService.class).asEagerSingleton();
  }

  /**
   * Unscoped, so each injection of the "self" server receives a new ServerImpl with type UNKNOWN.
   */
  @Provides
  @Named("self")
  public Server provideSelf() {
    return new ServerImpl(null, ServerType.UNKNOWN);
  }
}

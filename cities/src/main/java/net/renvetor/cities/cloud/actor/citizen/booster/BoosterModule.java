/*
 * Wires up the booster feature: the config, the factory, the protocol module, the service, and the
 * packet listeners and translator.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.cities.actor.citizen.booster.BoosterService;
import net.renvetor.cities.actor.citizen.booster.MultiLevelBooster;
import net.renvetor.cities.actor.citizen.booster.SimpleBooster;
import net.renvetor.cities.actor.citizen.booster.protocol.BoosterProtocolModule;

public class BoosterModule extends CitiesModule {

    @Override
    protected void configure() {
        bindConfig(BoosterConfig.class);
        // The assisted factory maps each interface to its server class, so a factory call returns
        // a Guice-built booster with CloudServerService injected.
        install(new FactoryModuleBuilder()
                .implement(MultiLevelBooster.class, ServerMultiLevelBooster.class)
                .implement(SimpleBooster.class, ServerSimpleBooster.class)
                .build(BoosterFactory.class));
        install(new BoosterProtocolModule());
        // Eager binding means that, when the injector starts, the service builds its boosters and
        // starts the refresh schedule, and the listeners and translator register.
        bind(BoosterService.class).to(ServerBoosterService.class).asEagerSingleton();
        bind(BoostAddPacketListener.class).asEagerSingleton();
        bind(BoosterPacketTranslator.class).asEagerSingleton();
        bind(BoosterLoadPacketListener.class).asEagerSingleton();
    }
}

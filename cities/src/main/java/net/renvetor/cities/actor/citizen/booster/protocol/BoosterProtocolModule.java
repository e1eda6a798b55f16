/*
 * Registers the three booster packet classes under fixed ids when Guice creates RegistryFiller,
 * whose @Inject method receives the packet registry.
 */
package net.renvetor.cities.actor.citizen.booster.protocol;

import com.google.inject.Inject;

import net.renvetor.cities.CitiesModule;
import net.renvetor.meybee.api.protocol.PacketRegistry;

public class BoosterProtocolModule extends CitiesModule {

    @Override
    protected void configure() {
        // An eager singleton is built when the injector is created, so registration happens even
        // though nothing requests RegistryFiller.
        bind(BoosterProtocolModule.RegistryFiller.class).asEagerSingleton();
    }

    public static class RegistryFiller {

        @Inject
        public void register(PacketRegistry packetRegistry) {
            packetRegistry.register(54030, BoostAddPacket.class);
            packetRegistry.register(54031, BoosterLoadPacket.class);
            packetRegistry.register(54032, BoostExpirePacket.class);
        }

    }

}

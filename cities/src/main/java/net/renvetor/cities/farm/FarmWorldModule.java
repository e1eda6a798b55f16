package net.renvetor.cities.farm;

import net.renvetor.cities.CitiesModule;

/**
 * Binds nothing on the cloud: the farm packets, factory entries and translators are registered by
 * PacketModule and PacketRegistryFiller, and CloudModule binds the config, database, service and
 * command listener. Binding any of them here again would make Guice report duplicate bindings.
 */
public class FarmWorldModule extends CitiesModule {

    @Override
    protected void configure() {
    }
}

/*
 * Binds the assisted-inject LocationFactory so each location type can be built either from
 * explicit arguments or from a packet context.
 */
package net.renvetor.cities.location;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.cities.farm.FarmWorldExactLocation;
import net.renvetor.cities.farm.FarmWorldLocation;

public class LocationModule extends CitiesModule {

    @Override
    protected void configure() {
        // Each type is bound to itself, and Guice picks the @AssistedInject constructor whose
        // assisted parameter types match the factory method called, so a new location type needs
        // an entry here as well.
        this.install(new FactoryModuleBuilder()
                .implement(ExactLocation.class, ExactLocation.class)
                .implement(WarpLocation.class, WarpLocation.class)
                .implement(ServerSpawnLocation.class, ServerSpawnLocation.class)
                .implement(FarmWorldLocation.class, FarmWorldLocation.class)
                .implement(FarmWorldExactLocation.class, FarmWorldExactLocation.class)
                .implement(CitizenLocation.class, CitizenLocation.class)
                .build(LocationFactory.class));
    }
}

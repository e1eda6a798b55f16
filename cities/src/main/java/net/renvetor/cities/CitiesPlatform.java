/*
 * Bridges the platform's item, location and player types (I, L, P) and the cities model,
 * converting each in both directions. The default teleport converts a cities Location and hands it
 * to the platform-location overload.
 */
package net.renvetor.cities;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.location.Location;

public interface CitiesPlatform<I, L, P> {

    I transformItemTo(Item item);

    Item transformItemFrom(I platformItem);

    L transformLocationTo(Location location);

    Location transformLocationFrom(L platformLocation);

    default void teleport(Citizen citizen, Location location) {
        teleport(citizen, transformLocationTo(location));
    }

    void teleport(Citizen citizen, L platformLocation);

    P transformCitizenTo(Citizen citizen);

    Citizen transformCitizenFrom(P platformCitizen);

}

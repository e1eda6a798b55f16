/*
 * Contract for one cluster server backed by a CloudNet service snapshot, with a type, a reference
 * that packets can carry and player counts.
 */
package net.renvetor.cities.cluster;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

import net.renvetor.cities.location.Location;
import net.renvetor.cities.location.ServerSpawnLocation;

public interface Server {

    ServerType getType();

    ServiceInfoSnapshot getCloudServiceInfo();

    /**
     * Builds the spawn location from a fresh reference to this server.
     */
    default Location getSpawnLocation() {
        return new ServerSpawnLocation(createReference());
    }

    ServerReference createReference();

    boolean matches(ServerReference reference);

    ServerInfo getInfo();


}

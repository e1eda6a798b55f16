/*
 * Base Server that holds the latest CloudNet snapshot of a service together with its fixed type.
 * The registry swaps in newer snapshots, while equality and hashing read the snapshot's unique id
 * and references read its name. Player counts come from bridge properties of the snapshot.
 */
package net.renvetor.cities.cluster;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;
import de.dytanic.cloudnet.ext.bridge.BridgeServiceProperty;

import java.util.Collection;
import java.util.Objects;

public class ServerImpl implements Server {
    /**
     * Not final, because updateServiceInfo replaces it when the registry receives a newer
     * snapshot.
     */
    protected ServiceInfoSnapshot infoSnapshot;
    protected final ServerType type;

    @AssistedInject
    public ServerImpl(@Assisted ServiceInfoSnapshot infoSnapshot,
                      @Assisted ServerType type) {
        this.infoSnapshot = infoSnapshot;
        this.type = type;
    }

    @Override
    public ServerType getType() {
        return type;
    }

    @Override
    public ServiceInfoSnapshot getCloudServiceInfo() {
        return infoSnapshot;
    }

    protected void updateServiceInfo(ServiceInfoSnapshot infoSnapshot) {
        this.infoSnapshot = infoSnapshot;
    }

    /**
     * The reference carries the service name, not the unique id, and name references are matched
     * by name alone.
     */
    public ServerReference createReference() {
        return new ServerReferenceImpl(infoSnapshot.getServiceId().getName(), type);
    }

    public boolean matches(ServerReference reference) {
        // Only name references match here; any other reference kind yields false in this class.
        if (reference instanceof ServerReferenceImpl serverReference) {
            return serverReference.getName().equals(infoSnapshot.getServiceId().getName());
        }
        return false;
    }

    public ServerInfo getInfo() {
        // Missing properties count as 0, e.g. a snapshot without player data gives ServerInfo(0,
        // 0).
        if (infoSnapshot != null) {
            Integer players = infoSnapshot.getProperty(BridgeServiceProperty.PLAYERS)
                    .map(Collection::size).orElse(0);

            Integer maxPlayers = infoSnapshot.getProperty(BridgeServiceProperty.MAX_PLAYERS).orElse(0);

            return new ServerInfo(players, maxPlayers);
        }

        return new ServerInfo(0, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerImpl server = (ServerImpl) o;
        // hashCode uses the same id, so swapping in a snapshot keeps the hash unchanged as long as
        // the unique id stays the same.
        return Objects.equals(infoSnapshot.getServiceId().getUniqueId(), server.infoSnapshot.getServiceId().getUniqueId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(infoSnapshot.getServiceId().getUniqueId());
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("infoSnapshot", infoSnapshot.getServiceId())
                .toString();
    }
}

/*
 * Keeps the set of registered servers in step with the CloudNet services of the Cities cloud
 * group. The inherited state watcher supplies snapshots with their states. handleUpdate drops
 * starting and stopped services, refreshes known ones with the newest snapshot, identifies new
 * ones through ServerIdentifier and prunes servers no longer listed. The constructor loads
 * existing services and reconciles once before registering for events on the driver's task
 * executor.
 */
package net.renvetor.cities.cluster;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import de.dytanic.cloudnet.common.collection.Pair;
import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.driver.service.ServiceId;
import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;
import de.dytanic.cloudnet.ext.bridge.ServiceInfoStateWatcher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.renvetor.cities.Cities;

public class ServerServiceImpl extends ServiceInfoStateWatcher implements ServerService {

    private final Set<Server> servers;
    private final ServerIdentifier identifier;
    @Inject
    @Named("self")
    private Provider<Server> self;

    @Inject
    public ServerServiceImpl(ServerIdentifier identifier) {
        this.identifier = identifier;
        this.servers = new HashSet<>();

        // Runs before handleUpdate so that the first reconciliation sees services that are already
        // running.
        includeExistingServices();
        handleUpdate();

        CloudNetDriver.getInstance().getTaskExecutor().execute(() -> {
            CloudNetDriver.getInstance().getEventManager().registerListener(this);
        });
    }


    @Override
    public Server self() {
        return self.get();
    }

    @Override
    public Set<Server> getServers() {
        // A read-only view of the live set rather than a copy.
        return Collections.unmodifiableSet(servers);
    }

    protected void handleUpdate() {
        // Holds the ids of services still active in this pass; every other server is removed at
        // the end.
        Set<ServiceId> knownServices = new HashSet<>(getServices().size());

        for (Pair<ServiceInfoSnapshot, ServiceInfoState> value : getServices().values()) {
            // Example: a service in state STOPPED is removed at once, and since its id never
            // enters knownServices, the final prune would drop it as well.
            if (value.getSecond() == ServiceInfoState.STARTING ||
                    value.getSecond() == ServiceInfoState.STOPPED)
                servers.removeIf(server -> server.getCloudServiceInfo().getServiceId().equals(value.getFirst().getServiceId()));
            else {
                // Matched by service id, so a newer snapshot of a registered service updates its
                // server. When no entry matches, the snapshot goes through identification.
                Optional<Server> server = findServer(value.getFirst());

                if (server.isEmpty())
                    server = Optional.ofNullable(registerServer(value.getFirst()));

                // updateServiceInfo lives on ServerImpl, and the module's factory builds
                // CloudServerImpl, which is a subclass of it.
                server.ifPresent(found ->
                        ((ServerImpl) found).updateServiceInfo(value.getFirst()));
                knownServices.add(value.getFirst().getServiceId());
            }
        }

        servers.removeIf(server ->
                !knownServices.contains(server.getCloudServiceInfo().getServiceId()));
    }

    private Server registerServer(ServiceInfoSnapshot snapshot) {
        Server server = resolveServer(snapshot);
        // A null result is not stored, so that snapshot goes through identification again on every
        // update.
        if (server != null)
            servers.add(server);

        return server;
    }

    private Optional<Server> findServer(ServiceInfoSnapshot snapshot) {
        return getServers().stream()
                .filter(server -> server.getCloudServiceInfo().getServiceId().equals(snapshot.getServiceId()))
                .findFirst();
    }

    private Server resolveServer(ServiceInfoSnapshot snapshot) {
        return identifier.identify(snapshot);
    }

    @Override
    protected boolean shouldWatchService(ServiceInfoSnapshot serviceInfoSnapshot) {
        for (var group : serviceInfoSnapshot.getConfiguration().getGroups()) {
            // A service is watched when any of its configured groups equals the Cities cloud group
            // name.
            if (group.equals(Cities.getCloudGroupName()))
                return true;
        }

        return false;
    }

    @Override
    protected boolean shouldShowFullServices() {
        return true;
    }
}

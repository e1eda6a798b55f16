package net.renvetor.cities.cluster;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public interface ServerService {

    /**
     * Get this server.
     *
     * @return This server.
     */
    @Nullable
    Server self();

    /**
     * Get all registered servers.
     *
     * @return The registered servers.
     */
    Set<Server> getServers();

    /**
     * Find server by name.
     *
     * @param name The name of the server.
     * @return The server with the given name.
     */
    default Optional<Server> findServer(String name) {
        // Matches the cloud service name. The first match comes from an unordered set.
        return getServers().stream().filter(server -> server.getCloudServiceInfo().getName().equals(name)).findFirst();
    }

    /**
     * Get all servers of a specific type.
     *
     * @param types The types of servers.
     * @return The servers of the given type.
     */
    default Set<Server> getServers(ServerType... types) {
        return getServers().stream()
                .filter(server -> {
                    for (ServerType type : types)
                        if (server.getType() == type)
                            return true;

                    // Empty types means no filter: every server passes.
                    return types.length == 0;
                })
                .collect(Collectors.toSet());
    }

    /**
     * If several servers match, whichever the stream yields first is returned.
     */
    default Optional<Server> resolve(ServerReference reference) {
        return getServers().stream()
                .filter(server -> server.matches(reference))
                .findFirst();
    }

    default Server resolveDirect(ServerReference reference) {
        // Throws ServerNotReferencableException instead of returning empty.
        return resolve(reference).orElseThrow(() -> new ServerNotReferencableException(reference));
    }
}

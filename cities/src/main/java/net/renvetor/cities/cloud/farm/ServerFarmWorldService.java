package net.renvetor.cities.cloud.farm;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import net.renvetor.cities.Cities;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.farm.FarmWorld;
import net.renvetor.cities.farm.FarmWorldContext;
import net.renvetor.cities.farm.FarmWorldGetWorldsPacket;
import net.renvetor.cities.farm.FarmWorldService;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * Singleton that holds the configured farm worlds, answers world requests and sends resets and
 * unloads to the FARMING servers. The worlds' current contexts live in FarmWorldDatabase.
 */
@Singleton
public class ServerFarmWorldService implements FarmWorldService {

    private final Map<Integer, FarmWorld> worlds;
    private final FarmWorldDatabase database;
    private final CloudServerService serverService;
    private final PacketFactory packetFactory;

    @Inject
    public ServerFarmWorldService(FarmWorldConfig config, FarmWorldDatabase database,
                                  CloudServerService serverService, PacketFactory packetFactory) {
        this.database = database;
        this.serverService = serverService;
        this.packetFactory = packetFactory;
        this.worlds = new LinkedHashMap<>();
        for (FarmWorld world : config.getWorlds()) {
            this.worlds.put(world.getId(), world);
        }
        // Blocks startup for up to 10 seconds. On failure or timeout only a warning is logged and
        // no context is created, so stored contexts are never replaced unasked.
        Cities.getLogger().info("Loading farm world contexts");
        try {
            Map<Integer, FarmWorldContext> contexts = database.loadContexts().get(10L, TimeUnit.SECONDS);
            // A world without a stored context gets its first one.
            for (Integer worldId : this.worlds.keySet()) {
                if (!contexts.containsKey(worldId)) {
                    database.saveContext(worldId, createContext()).exceptionally(throwable -> {
                        Cities.getLogger().log(Level.WARNING, "Error saving first context of farm world " + worldId, throwable);
                        return null;
                    });
                }
            }
            Cities.getLogger().info("Loaded " + this.worlds.size() + " farm worlds");
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Cities.getLogger().log(Level.WARNING, "Error loading farm world contexts", e);
        }
    }

    @Inject
    public void register(PacketRegistry packetRegistry) {
        // World requests are answered from the configured worlds.
        packetRegistry.registerListener(FarmWorldGetWorldsPacket.class, new PacketListener<FarmWorldGetWorldsPacket>() {
            @Override
            public CompletableFuture<HandleResult> handle(PacketServerConnection connection, FarmWorldGetWorldsPacket packet) {
                return this.instantResult(this.continueHandling(
                        ServerFarmWorldService.this.packetFactory.createFarmWorldsGetWorldsResponse(getWorlds())));
            }
        }, 0);
    }

    private FarmWorldContext createContext() {
        return new FarmWorldContext(ThreadLocalRandom.current().nextLong(), new Date());
    }

    @Override
    public Set<FarmWorld> getWorlds() {
        // A copy, so the reply does not share the service's map.
        return new HashSet<>(this.worlds.values());
    }

    /**
     * The new context is sent only after it is stored. The update carries only the reset world.
     */
    @Override
    public CompletableFuture<Result> resetWorld(int worldId) {
        if (!this.worlds.containsKey(worldId)) {
            return CompletableFuture.completedFuture(Result.create(Status.NOT_FOUND));
        }
        FarmWorldContext context = createContext();
        return this.database.saveContext(worldId, context).thenApply(v -> {
            Cities.getLogger().info("Reset farm world " + worldId + ": " + context);
            this.serverService.broadcastPacket(this.packetFactory.createFarmWorldUpdate(Map.of(worldId, context)), ServerType.FARMING);
            return Result.createOk();
        });
    }

    @Override
    public CompletableFuture<Result> unloadWorld(int worldId) {
        if (!this.worlds.containsKey(worldId)) {
            return CompletableFuture.completedFuture(Result.create(Status.NOT_FOUND));
        }
        Cities.getLogger().info("Unloading farm world " + worldId);
        this.serverService.broadcastPacket(this.packetFactory.createFarmWorldUnload(worldId), ServerType.FARMING);
        return CompletableFuture.completedFuture(Result.createOk());
    }
}

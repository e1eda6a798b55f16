package net.renvetor.cities.cloud.farm;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.farm.FarmWorldContext;

/**
 * Storage for the current context of each farm world, keyed by farm world id.
 */
public interface FarmWorldDatabase {

    CompletableFuture<Map<Integer, FarmWorldContext>> loadContexts();

    /**
     * Replaces the stored context of the world, or stores its first one.
     */
    CompletableFuture<Void> saveContext(int worldId, FarmWorldContext context);
}

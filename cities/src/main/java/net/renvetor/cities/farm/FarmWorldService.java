package net.renvetor.cities.farm;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.result.Result;

public interface FarmWorldService {

    Set<FarmWorld> getWorlds();

    /**
     * Gives the world a new context and hands it to the FARMING servers. Completes with NOT_FOUND
     * for an unknown id.
     */
    CompletableFuture<Result> resetWorld(int worldId);

    /**
     * Tells the FARMING servers to unload the world. Completes with NOT_FOUND for an unknown id.
     */
    CompletableFuture<Result> unloadWorld(int worldId);
}

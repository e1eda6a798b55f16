/*
 * Loads a player's stored data asynchronously and saves it in the background, keyed by player
 * UUID.
 */
package net.renvetor.cities.cloud.actor.citizen.player;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.player.PlayerData;
import net.renvetor.meybee.api.protocol.result.Result;

public interface PlayerDataDatabase {

    CompletableFuture<Result> load(UUID player);
    void save(UUID player, PlayerData data);
}

/*
 * Asynchronous access to a citizen's PlayerData: one call requests it and returns a Result, and
 * the other returns the data itself.
 */
package net.renvetor.cities.actor.citizen.player;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.meybee.api.protocol.result.Result;

public interface PlayerDataService {

    CompletableFuture<Result> requestData(Citizen target);

    CompletableFuture<PlayerData> getData(Citizen target);

}

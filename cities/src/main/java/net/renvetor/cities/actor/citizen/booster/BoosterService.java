/*
 * Lists boosters and adds boosts asynchronously; getBooster returns the first booster of the
 * matching type and throws NullPointerException when there is none.
 */
package net.renvetor.cities.actor.citizen.booster;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.result.Result;

public interface BoosterService {

    List<Booster> getBoosters();

    default Booster getBooster(BoosterType type) {
        return getBoosters().stream()
                .filter(booster -> booster.getType() == type)
                .findFirst()
                .orElseThrow(() -> new NullPointerException("Booster not found: " + type));
    }

    CompletableFuture<Result> addBoost(Booster booster, Boost boost);
}

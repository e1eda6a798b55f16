/*
 * Keeps the boosters built from config for the whole process and drives their expiry. A scheduled
 * task refreshes every booster that implements ServerBooster once per second. Adding a boost is
 * delegated to the booster itself, which also broadcasts the change.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.citizen.booster.Boost;
import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterService;
import net.renvetor.cities.future.Futures;
import net.renvetor.meybee.api.future.ReportingRunnable;
import net.renvetor.meybee.api.protocol.result.Result;

public class ServerBoosterService implements BoosterService {

    private final List<Booster> boosters;

    @Inject
    public ServerBoosterService(BoosterConfig config, BoosterFactory boosterFactory) {
        boosters = config.getBoosters(boosterFactory);
        Cities.getLogger().info("Loaded " + boosters.size() + " boosters");
        // The first run comes after one second and then repeats every second. The task is started
        // in the constructor, so it begins as soon as the singleton is created.
        Futures.scheduledExecutor().scheduleAtFixedRate(new ReportingRunnable("Booster", this::refreshBoosters), 1, 1, TimeUnit.SECONDS);
    }

    private void refreshBoosters() {
        for (Booster booster : boosters) {
            if (booster instanceof ServerBooster serverBooster) {
                serverBooster.refresh();
            }
        }
    }

    @Override
    public List<Booster> getBoosters() {
        // Returns the live internal list, not a copy.
        return boosters;
    }

    @Override
    public CompletableFuture<Result> addBoost(Booster booster, Boost boost) {
        booster.addBoost(boost);
        return CompletableFuture.completedFuture(Result.createOk());
    }
}

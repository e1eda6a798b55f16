/*
 * Passes a citizen only while their total playtime is at most the configured millisecond limit.
 * With the 24-hour default, a player at exactly 24 hours still qualifies. It runs at priority 2
 * and keeps no state, so invalidate does nothing.
 */
package net.renvetor.cities.bank.interest;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.meybee.api.user.playtime.PlayTime;

public class InterestPayoutPlaytimeRequirement implements InterestPayoutRequirement {
    @Inject
    private InterestPayoutConfig config;

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public CompletableFuture<Boolean> test(Citizen citizen) {
        return citizen.<PlayTime>getUserScope(Cities.PLAY_TIME_SCOPE_KEY)
                .loadValue()
                .thenApply(playTime -> playTime.getTotalTime() <= this.config.getMaxPlayTimeRequirement());
    }

    @Override
    public void invalidate(Citizen citizen) {
        // Nothing to do
    }
}

/*
 * A payout condition checked asynchronously. Lower priorities sort first, and invalidate drops any
 * cached result.
 */
package net.renvetor.cities.bank.interest;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.Citizen;

public interface InterestPayoutRequirement {
    int getPriority();

    CompletableFuture<Boolean> test(Citizen citizen);

    void invalidate(Citizen citizen);
}

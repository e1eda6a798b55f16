/*
 * Entry point that attempts one interest payout for a citizen.
 */
package net.renvetor.cities.bank.interest;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.Citizen;

public interface InterestPayoutService {
    CompletableFuture<InterestPayout> create(Citizen citizen);
}

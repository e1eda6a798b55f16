/*
 * Guice assisted-injection factory for payouts. The three int arguments are told apart only by
 * their @Assisted names, which must match the constructor's names.
 */
package net.renvetor.cities.bank.interest;

import com.google.inject.assistedinject.Assisted;

import net.renvetor.cities.actor.citizen.Citizen;

public interface InterestPayoutFactory {
    InterestPayout create(Citizen citizen, long time, @Assisted("payout") int payout, @Assisted("transactionId") int transactionId, @Assisted("input") int input);
}

/*
 * Read-only record of one interest payment: who was paid, the day key, the amount, the transaction
 * and the capped balance.
 */
package net.renvetor.cities.bank.interest;

import net.renvetor.cities.actor.citizen.Citizen;

public interface InterestPayout {
    Citizen getCitizen();

    long getTime();

    int getPayout();

    int getTransactionId();

    int getInput();
}

/*
 * Immutable value object for one recorded payout. Lombok generates the getters that satisfy
 * InterestPayout, plus a toString. Guice fills the constructor through InterestPayoutFactory and
 * matches the three int parameters by their @Assisted names, so renaming one side alone breaks the
 * binding.
 */
package net.renvetor.cities.bank.interest;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import lombok.Getter;
import lombok.ToString;

import net.renvetor.cities.actor.citizen.Citizen;

@ToString
@Getter
public class InterestPayoutImpl implements InterestPayout {
    private final Citizen citizen;
    private final long time;
    private final int payout;
    private final int transactionId;
    private final int input;

    @AssistedInject
    public InterestPayoutImpl(@Assisted Citizen citizen, @Assisted long time, @Assisted("payout") int payout, @Assisted("transactionId") int transactionId, @Assisted("input") int input) {
        this.citizen = citizen;
        this.time = time;
        this.payout = payout;
        this.transactionId = transactionId;
        this.input = input;
    }
}

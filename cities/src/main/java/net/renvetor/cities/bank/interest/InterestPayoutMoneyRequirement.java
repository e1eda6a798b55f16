/*
 * Passes a citizen only while their wallet balance in the cities money currency is at most the
 * configured limit. With the 10,000 default, a balance of 10,000 passes and 10,001 fails. It runs
 * at priority 1 and keeps no state, so invalidate does nothing and each test loads the wallet
 * scope again.
 */
package net.renvetor.cities.bank.interest;

import com.google.inject.Inject;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.scope.currency.Wallet;

public class InterestPayoutMoneyRequirement implements InterestPayoutRequirement {
    @Inject
    private InterestPayoutConfig config;

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public CompletableFuture<Boolean> test(Citizen citizen) {
        return citizen.<Wallet>getUserScope(User.WALLET_KEY)
                .loadValue()
                .thenApply(userWallet -> {
                    int amount = userWallet.getCurrency(Cities.moneyCurrency()).getValue();
                    return amount <= this.config.getMaxMoneyRequirement();
                });
    }

    @Override
    public void invalidate(Citizen citizen) {
        // Nothing to do
    }
}

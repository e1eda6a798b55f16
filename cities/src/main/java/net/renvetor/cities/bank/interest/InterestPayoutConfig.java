/*
 * Holds the interest settings loaded through the meybee config system. The defaults are a 5% rate,
 * a 10,000 balance limit and a 24-hour playtime limit in milliseconds. Both limits decide who
 * qualifies, and the balance limit also caps the amount interest is paid on.
 */
package net.renvetor.cities.bank.interest;

import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.json.Config;
import net.renvetor.meybee.api.json.DefaultConfig;

@Config(filePath = "*/cities/interest-payout")
public class InterestPayoutConfig implements DefaultConfig {
    private double interestRate;
    private int maxMoneyRequirement;
    private long maxPlayTimeRequirement;

    @Override
    public void setDefaultValues() {
        this.interestRate = 0.05;
        this.maxMoneyRequirement = 10_000;
        this.maxPlayTimeRequirement = TimeUnit.HOURS.toMillis(24);
    }

    public double getInterestRate() {
        return this.interestRate;
    }

    public int getMaxMoneyRequirement() {
        return this.maxMoneyRequirement;
    }

    public long getMaxPlayTimeRequirement() {
        return this.maxPlayTimeRequirement;
    }
}

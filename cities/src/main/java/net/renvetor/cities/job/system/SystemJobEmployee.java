/*
 * Gives a user-scoped holder of a player's job statistics and current employment, where being
 * employed means only that the employment reference is not null.
 */
package net.renvetor.cities.job.system;

import net.renvetor.cities.Cities;
import net.renvetor.meybee.api.user.scope.UserScopeKey;

import org.jetbrains.annotations.Nullable;

public interface SystemJobEmployee {
    SystemJobStatistics getStatistics();

    @Nullable
    SystemJobEmployment getEmployment();

    void setEmployment(SystemJobEmployment employment);

    default boolean isEmployed() {
        return getEmployment() != null;
    }

    /**
     * Firing only nulls the employment, and the statistics stay as they are.
     */
    default void fire() {
        this.setEmployment(null);
    }

    UserScopeKey<SystemJobEmployee> SCOPE_KEY = UserScopeKey.createKey(
            Cities.scopeKey("system-job-employee"),
            SystemJobEmployee.class
    );
}

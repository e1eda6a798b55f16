/*
 * Holds statistics that are fixed at construction and an employment that can be replaced or
 * cleared, and is built through Guice assisted injection.
 */
package net.renvetor.cities.job.system;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

public class SystemJobEmployeeImpl implements SystemJobEmployee {
    private final SystemJobStatistics statistics;
    private SystemJobEmployment employment;

    @AssistedInject
    public SystemJobEmployeeImpl(@Assisted SystemJobStatistics statistics, @Assisted @Nullable SystemJobEmployment employment) {
        this.statistics = statistics;
        this.employment = employment;
    }

    @Override
    public SystemJobStatistics getStatistics() {
        return statistics;
    }

    @Override
    public @org.jetbrains.annotations.Nullable SystemJobEmployment getEmployment() {
        return this.employment;
    }

    @Override
    public void setEmployment(SystemJobEmployment employment) {
        this.employment = employment;
    }
}

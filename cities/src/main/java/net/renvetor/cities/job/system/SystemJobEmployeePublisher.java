/*
 * Loads a user's job record for the employee user scope. It first triggers loading of the user's
 * employment scope and reads that value. It then reads per-job earnings rows from the citybuild
 * database and builds the employee through the job factory. Writing is not supported, because
 * publish_ throws. The constructor registers this instance as the default publisher of the
 * employee scope key.
 */
package net.renvetor.cities.job.system;

import com.google.inject.Inject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.job.JobFactory;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.DatabasePublisher;

public class SystemJobEmployeePublisher extends DatabasePublisher<SystemJobEmployee> {
    private final JobFactory factory;

    @Inject
    public SystemJobEmployeePublisher(JobFactory factory) {
        super("citybuild");
        this.factory = factory;
        SystemJobEmployee.SCOPE_KEY.addDefaultPublisher(this);
    }

    @Override
    public void publish_(Connection connection,
                         UserScope<SystemJobEmployee> userScope,
                         SystemJobEmployee employee)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public SystemJobEmployee load_(Connection connection,
                                   UserScope<SystemJobEmployee> userScope) throws SQLException
    {
        UserScope<SystemJobEmployment> employmentScope = userScope.getUser().getUserScope(SystemJobEmployment.SCOPE_KEY);
        employmentScope.loadValue();

        SystemJobEmployment employment = employmentScope.getValueSyncSilent(10, TimeUnit.SECONDS);

        try (PreparedStatement selectStatistic = connection.prepareStatement(
                "SELECT job_id, money_earned, xp_earned FROM system_job_employee_statistics WHERE employee=?;"
        )) {
            selectStatistic.setString(1, userScope.getUser().getUniqueId().toString());

            Map<Integer, SystemJobStatistics.JobEntry> entryMap = new HashMap<>();

            ResultSet resultSet = selectStatistic.executeQuery();

            while (resultSet.next()) {
                int jobId = resultSet.getInt("job_id");
                int moneyEarned = resultSet.getInt("money_earned");
                int xpEarned = resultSet.getInt("xp_earned");

                // Each row counts as one employee for its job, so totalEmployees is 1 in every
                // entry, and a repeated job_id overwrites the earlier row. Example: rows for jobs
                // 3 and 7 give a getTotalEmployeesSum of 2.
                entryMap.put(jobId, new SystemJobStatistics.JobEntry(1, moneyEarned, xpEarned));
            }

            // If there are no rows, the map is empty but still a mutable HashMap, not
            // SystemJobStatistics.EMPTY.
            return factory.createEmployee(new SystemJobStatistics(entryMap), employment);
        }
    }
}

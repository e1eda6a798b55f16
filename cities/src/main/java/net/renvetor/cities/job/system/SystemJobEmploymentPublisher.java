/*
 * Loads a user's current employment for the employment user scope from the citybuild database and
 * builds it through the job factory. Writes do not go through here, because publish_ throws. The
 * constructor registers this instance as the default publisher of the employment scope key.
 */
package net.renvetor.cities.job.system;

import com.google.inject.Inject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.JobFactory;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.DatabasePublisher;

public class SystemJobEmploymentPublisher extends DatabasePublisher<SystemJobEmployment> {
    private final JobFactory factory;

    @Inject
    public SystemJobEmploymentPublisher(JobFactory factory) {
        super("citybuild");
        this.factory = factory;
        SystemJobEmployment.SCOPE_KEY.addDefaultPublisher(this);
    }

    @Override
    public void publish_(Connection connection,
                         UserScope<SystemJobEmployment> userScope,
                         SystemJobEmployment employment)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public SystemJobEmployment load_(Connection connection,
                                     UserScope<SystemJobEmployment> userScope) throws SQLException
    {
        // Only active rows count, and when several are active the newest by time is used.
        try (PreparedStatement select = connection.prepareStatement(
                "SELECT * FROM system_job_employment WHERE employee=? AND active=? ORDER BY time DESC LIMIT 1;"
        )) {
            select.setString(1, userScope.getUser().getUniqueId().toString());
            select.setBoolean(2, true);

            ResultSet resultSet = select.executeQuery();

            if (resultSet.next()) {
                int id = resultSet.getInt("id");
                int jobId = resultSet.getInt("job_id");
                UUID employee = UUID.fromString(resultSet.getString("employee"));
                // The SQL timestamp is copied into a plain java.util.Date through its millisecond
                // value.
                Date time = new Date(resultSet.getTimestamp("time").getTime());

                // The employee column holds the UUID string, and here it is always rebuilt as a
                // citizen reference.
                return factory.createSystemJobEmployment(id, jobId, ActorReference.createCitizen(employee), time);
            } else {
                // If there is no active row the result is null, which SystemJobEmployee reports as
                // not employed.
                return null;
            }
        }
    }
}

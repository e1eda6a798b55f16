/*
 * Writes three employment rows for a random citizen straight into the citybuild database, then
 * loads that citizen's SystemJobEmployment scope through the user repository and checks which row
 * it picks. The rows go in through plain JDBC, so only the loading side runs through Meybee.
 */
package net.renvetor.cities;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.system.SystemJobEmployment;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.user.UserRepository;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A citizen's system-job employment, written by a game server, loads from the citizen's scope. */
class SystemJobEmploymentTest {

  @Test
  void newestActiveEmploymentLoadsFromTheCitizensScope() throws SQLException {
    // Called only to make sure the node, with its database and user repository, is running; the
    // returned injector is not used.
    CitiesGameServer.node();
    final UUID citizen = UUID.randomUUID();
    // Job 3 has the newest time but is inactive, job 7 is active at 2000 ms, and job 5 is active
    // but older at 1000 ms; the newest active row is job 7 at 2000, which the assertions expect.
    employ(citizen, 3, false, 3_000);
    employ(citizen, 7, true, 2_000);
    employ(citizen, 5, true, 1_000);

    final SystemJobEmployment employment = join(Meybee.getInstance().getProvider(UserRepository.class)
        .getUser(citizen).getUserScope(SystemJobEmployment.SCOPE_KEY).loadValue());

    assertEquals(7, employment.getJobId());
    assertEquals(ActorReference.createCitizen(citizen), employment.getEmployee());
    assertEquals(2_000, employment.getTime().getTime());
  }

  private static void employ(UUID citizen, int jobId, boolean active, long time) throws SQLException {
    try (Connection connection = Meybee.getInstance().getProvider(DatabaseProvider.class)
        .getDatabase("citybuild").getConnection();
         PreparedStatement insert = connection.prepareStatement(
             "INSERT INTO system_job_employment (job_id, employee, active, time) VALUES (?, ?, ?, ?)")) {
      insert.setInt(1, jobId);
      // The employee is stored as the UUID's string form, and the loaded value is compared with a
      // citizen ActorReference built from the same UUID.
      insert.setString(2, citizen.toString());
      insert.setBoolean(3, active);
      insert.setTimestamp(4, new Timestamp(time));
      insert.executeUpdate();
    }
  }
}

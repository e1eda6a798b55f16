/*
 * Writes rows into system_job_employment and system_job_employee_statistics under random job ids,
 * loads the statistics through a game-server connection and checks three ids. One id has both
 * kinds of rows, one has only employment and one has only earnings. An entry gives active
 * employees, money and XP, and the inactive employment does not count. The server is closed in
 * finally, but the rows stay in the database.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.job.protocol.SystemJobStatisticsLoadRequestPacket;
import net.renvetor.cities.job.protocol.SystemJobStatisticsLoadResponsePacket;
import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.meybee.api.protocol.client.PacketClient;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A game server loads the system-job statistics the game servers wrote. */
class SystemJobStatisticsTest {

  @Test
  void activeEmployeesAndEarningsAreCountedPerJob() throws SQLException {
    final PacketClient server = Jobs.connect("Plot-job-statistics");
    try {
      // The random base keeps other runs' rows off these ids; the highest base, 1 000 999 999,
      // plus 2 still fits in an int.
      final int job = 1_000_000 + ThreadLocalRandom.current().nextInt(1_000_000_000);
      final int employedOnly = job + 1;
      final int earnedOnly = job + 2;
      final String first = UUID.randomUUID().toString();
      final String second = UUID.randomUUID().toString();
      // Two active employments and one inactive one for job, so its employee count must be 2.
      employ(job, first, true);
      employ(job, second, true);
      employ(job, UUID.randomUUID().toString(), false);
      // A single active employment, so employedOnly counts 1 with no earnings.
      employ(employedOnly, UUID.randomUUID().toString(), true);
      // job earns 100 + 50 = 150 money and 20 + 5 = 25 XP. first's 70 and 9 go to earnedOnly and
      // must not be added to job.
      earn(job, first, 100, 20);
      earn(job, second, 50, 5);
      earn(earnedOnly, first, 70, 9);

      final SystemJobStatistics statistics = join(server.sendPacket(new SystemJobStatisticsLoadRequestPacket(),
          SystemJobStatisticsLoadResponsePacket.class)).getStatistics();

      assertEquals(List.of(2, 150, 25), entry(statistics, job));
      assertEquals(List.of(1, 0, 0), entry(statistics, employedOnly));
      assertEquals(List.of(0, 70, 9), entry(statistics, earnedOnly));
      // EMPTY must hand back a zeroed entry for an id it has never seen.
      assertEquals(List.of(0, 0, 0), entry(SystemJobStatistics.EMPTY, job), "the empty statistics give a zeroed entry");
    } finally {
      TestNode.close(server);
    }
  }

  /**
   * Flattens an entry into employees, money and XP, so one assertion compares all three.
   */
  private static List<Integer> entry(SystemJobStatistics statistics, int job) {
    final SystemJobStatistics.JobEntry entry = statistics.getEntry(job);
    return List.of(entry.getTotalEmployees(), entry.getTotalMoneyEarned(), entry.getTotalXPEarned());
  }

  /**
   * Each insert opens its own connection and closes it together with the statement.
   */
  private static void employ(int job, String employee, boolean active) throws SQLException {
    try (Connection connection = Jobs.connection();
         PreparedStatement insert = connection.prepareStatement(
             "INSERT INTO system_job_employment (job_id, employee, active, time) VALUES (?, ?, ?, ?)")) {
      insert.setInt(1, job);
      insert.setString(2, employee);
      insert.setBoolean(3, active);
      insert.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
      insert.executeUpdate();
    }
  }

  private static void earn(int job, String employee, int money, int xp) throws SQLException {
    try (Connection connection = Jobs.connection();
         PreparedStatement insert = connection.prepareStatement(
             "INSERT INTO system_job_employee_statistics (employee, job_id, money_earned, xp_earned) VALUES (?, ?, ?, ?)")) {
      insert.setString(1, employee);
      insert.setInt(2, job);
      insert.setInt(3, money);
      insert.setInt(4, xp);
      insert.executeUpdate();
    }
  }
}

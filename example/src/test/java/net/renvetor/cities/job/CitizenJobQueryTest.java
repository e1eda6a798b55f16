/*
 * Sends citizen-job load requests over a game-server connection and compares the job ids in each
 * answer. One test uses a job created through the node. The other writes rows straight into
 * citizen_jobs, so each row's owner, state and deposit are known exactly, and deletes them by
 * owner afterwards. Both tests reduce the response to a set of ids through ids, so order and
 * duplicates play no part.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Set;
import java.util.stream.Collectors;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobLoadRequestPacket;
import net.renvetor.cities.job.protocol.CitizenJobLoadResponsePacket;
import net.renvetor.meybee.api.protocol.client.PacketClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A game server asks the cloud for jobs: all held ones, or an owner's from the database. */
class CitizenJobQueryTest {

  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = Jobs.connect("Plot-job-query");
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void withoutOwnerOrServerTheHeldJobsAreSent() {
    // The job is created through the node, so the job service holds it and a request with no owner
    // or server must include it.
    final CitizenJob job = Jobs.create(server, Jobs.citizen(10), 2, 5);

    // The check is contains and not equals, since the held jobs can include jobs that other tests
    // created on the same node.
    assertTrue(ids(new CitizenJobLoadRequestPacket()).contains(job.getId()));
  }

  @Test
  void anOwnersActiveJobsAndJobsWithADepositLeftAreReadFromTheDatabase() throws SQLException {
    // Both owners get no money; citizen(0) skips the wallet publish, and the rows are inserted
    // directly, so no payment happens.
    final ActorReference owner = Jobs.citizen(0);
    final ActorReference other = Jobs.citizen(0);
    try {
      final int active = insert(owner, CitizenJob.State.ACTIVE, 0);
      final int doneWithDeposit = insert(owner, CitizenJob.State.DONE, 3);
      insert(owner, CitizenJob.State.DONE, 0);
      insert(owner, CitizenJob.State.CANCELLED, 0);
      insert(other, CitizenJob.State.ACTIVE, 0);

      // Only the ACTIVE row and the DONE row with deposit 3 may come back; the DONE row with
      // deposit 0, the CANCELLED row and the other owner's ACTIVE row must be left out.
      assertEquals(Set.of(active, doneWithDeposit), ids(new CitizenJobLoadRequestPacket(owner)));
    } finally {
      // The rows were never held by the job service; no later node start should load them.
      try (Connection connection = Jobs.connection();
           PreparedStatement delete = connection.prepareStatement("DELETE FROM citizen_jobs WHERE owner_raw IN (?, ?)")) {
        delete.setString(1, owner.rawIdentifier());
        delete.setString(2, other.rawIdentifier());
        delete.executeUpdate();
      }
    }
  }

  /**
   * join blocks until the node answers, and the answer's jobs are mapped to their ids.
   */
  private static Set<Integer> ids(CitizenJobLoadRequestPacket request) {
    return join(server.sendPacket(request, CitizenJobLoadResponsePacket.class)).getJobs().stream()
        .map(CitizenJob::getId).collect(Collectors.toSet());
  }

  /** A job row as the cloud writes it, with amounts delivered into its deposit. */
  private static int insert(ActorReference owner, CitizenJob.State state, int deposited) throws SQLException {
    // amount_wanted is fixed at 8 and price at 2; amount_current and amount_deposited both get the
    // deposited value, so every delivered item still sits in the deposit.
    try (Connection connection = Jobs.connection();
         PreparedStatement insert = connection.prepareStatement("INSERT INTO citizen_jobs (owner_type, owner_raw, "
             + "amount_wanted, amount_current, amount_deposited, price, price_currency, time, deadline, item, state) "
             + "VALUES (?, ?, 8, ?, ?, 2, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
      // Owner type and state are written as enum ordinals, so the rows mean what they mean only
      // while both enums keep their order.
      insert.setInt(1, owner.type().ordinal());
      insert.setString(2, owner.rawIdentifier());
      insert.setInt(3, deposited);
      insert.setInt(4, deposited);
      insert.setString(5, Jobs.MONEY);
      insert.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
      // The deadline is a day ahead, so no row is already past its deadline.
      insert.setTimestamp(7, new Timestamp(Jobs.inOneDay().getTime()));
      insert.setBytes(8, Jobs.item().getData());
      insert.setInt(9, state.ordinal());
      insert.executeUpdate();
      // RETURN_GENERATED_KEYS makes the new id readable; next() moves onto the single key row
      // before column 1 is read.
      try (ResultSet keys = insert.getGeneratedKeys()) {
        keys.next();
        return keys.getInt(1);
      }
    }
  }
}

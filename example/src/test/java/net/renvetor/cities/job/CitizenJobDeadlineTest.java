/*
 * Creates a job with a deadline two seconds ahead, has another citizen commit 4 of the 10 wanted,
 * and then waits for the cloud to close the job once that deadline is past. The result is read
 * from four places: the owner's wallet balance, the stored job state, the job service's held jobs
 * and the update packets the node pushes back to this connection. The packet listener is
 * registered before the job exists, so an announcement cannot slip by unseen.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentCreatePacket;
import net.renvetor.cities.job.protocol.CitizenJobUpdatePacket;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** The cloud's once-a-second check closes jobs whose deadline passed and refunds what nobody delivered. */
class CitizenJobDeadlineTest {

  /**
   * Opened once before the test and closed after it; Jobs.connect adds a random suffix to the
   * name, so repeated runs get distinct servers.
   */
  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = Jobs.connect("Plot-job-deadline");
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void expiredJobIsClosedAndTheOwnerGetsTheUndeliveredPartBack() {
    final List<CitizenJobUpdatePacket> updates = Jobs.received(server, CitizenJobUpdatePacket.class);
    final ActorReference owner = Jobs.citizen(200);
    // Two seconds leaves time for creation and the commitment to finish while the deadline still
    // lies ahead, which the assertion after the balance snapshot checks.
    final Date deadline = new Date(System.currentTimeMillis() + 2_000);
    // The owner starts with 200 and asks for 10 items at price 5, with a deadline price of 7 and
    // no location.
    final CitizenJob job = Jobs.create(server, owner, 10, 5, Jobs.item(), deadline, 7, null).readData(CitizenJob.class);
    assertTrue(join(server.sendPacket(new CitizenJobCommitmentCreatePacket(job.getId(), Jobs.citizen(0), 4),
        Result.class)).isOk());
    // The balance is taken before the deadline, so the refund is measured as a difference and does
    // not depend on what creating the job charged.
    final int beforeDeadline = Jobs.balance(owner);
    assertTrue(new Date().before(deadline), "the deadline passed before the delivery was done");

    // 6 of 10 were not delivered: 6 × 5 comes back, the deadline price 7 does not.
    TestNode.await("the refund", () -> Jobs.balance(owner) == beforeDeadline + 30);
    TestNode.await("the job is closed in the database",
        () -> Jobs.state(job.getId()) == CitizenJob.State.DEADLINE_PASSED);
    // This is checked only after the stored state shows the closing, so the job has had time to
    // leave the service.
    assertTrue(Jobs.cached(job.getId()).isEmpty(), "an expired job leaves the job service");
    // The packet is matched by id, state and the STATE change flag, since other update packets can
    // reach the same listener.
    TestNode.await("the closing is announced", () -> updates.stream().anyMatch(update ->
        update.getJobId() == job.getId() && update.getState() == CitizenJob.State.DEADLINE_PASSED
            && update.hasChanged(CitizenJobUpdatePacket.Changes.STATE)));
  }
}

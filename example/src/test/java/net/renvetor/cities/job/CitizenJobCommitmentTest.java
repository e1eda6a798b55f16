/*
 * Covers both ways a delivery reaches a job. In the first, the node carries out and pays for a
 * commitment request. In the second, a commitment already made on a game server is only recorded.
 * Both tests share one server connected for the class and create their own citizens and jobs. They
 * then check replies, balances, cached jobs, database columns and announced packets.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentCreatePacket;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentCreatedPacket;
import net.renvetor.cities.job.protocol.CitizenJobUpdatePacket;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** Citizens deliver items to a job, through the cloud or recorded after the fact. */
class CitizenJobCommitmentTest {

  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = Jobs.connect("Plot-job-commit");
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void deliveriesArePaidCappedAtTheMissingAmountAndCloseTheJobWhenFull() {
    // Both recorders start before the job is made, so no announcement is missed.
    final List<CitizenJobCommitmentCreatedPacket> announced = Jobs.received(server, CitizenJobCommitmentCreatedPacket.class);
    final List<CitizenJobUpdatePacket> updates = Jobs.received(server, CitizenJobUpdatePacket.class);
    final ActorReference owner = Jobs.citizen(1_000);
    final ActorReference first = Jobs.citizen(0);
    final ActorReference second = Jobs.citizen(0);
    // The job wants 10 at 5 each, so the owner pays 10 × 5 = 50 up front.
    final CitizenJob job = Jobs.create(server, owner, 10, 5);

    final CitizenJobCommitment four = commit(job.getId(), first, 4).readData(CitizenJobCommitment.class);
    assertEquals(List.of(job.getId(), first, 4), List.of(four.getJobId(), four.getActor(), four.getAmount()));
    // 4 delivered at 5 each pays the first deliverer 20.
    assertEquals(20, Jobs.balance(first));
    assertEquals(4, Jobs.cached(job.getId()).orElseThrow().getCurrentAmount());

    // Only the missing 6 of the 10 offered are taken and paid; the job is then full.
    final CitizenJobCommitment six = commit(job.getId(), second, 10).readData(CitizenJobCommitment.class);
    assertEquals(6, six.getAmount());
    // 6 × 5 = 30, not the 10 × 5 = 50 that was offered.
    assertEquals(30, Jobs.balance(second));
    assertEquals(950, Jobs.balance(owner), "the job console pays, as the owner paid it up front");
    assertFalse(Jobs.cached(job.getId()).isPresent(), "a full job leaves the job service");
    TestNode.await("the job is done in the database", () -> Jobs.state(job.getId()) == CitizenJob.State.DONE);
    // Both counters reach the wanted 10 once the job is full.
    assertEquals(List.of(10, 10), List.of(Jobs.column(job.getId(), "amount_current"),
        Jobs.column(job.getId(), "amount_deposited")));
    // One row per delivery, each with a positive transaction id.
    assertEquals(2, Jobs.query("SELECT COUNT(*) FROM citizen_job_commitments WHERE job_id=? AND transaction_id>0",
        job.getId()));
    TestNode.await("both deliveries are announced", () -> announced.stream()
        .filter(packet -> packet.getCommitment().getJobId() == job.getId()).count() == 2);
    TestNode.await("the closing is announced", () -> updates.stream().anyMatch(update ->
        update.getJobId() == job.getId() && update.getState() == CitizenJob.State.DONE && update.getCurrentAmount() == 10
            && update.hasChanged(CitizenJobUpdatePacket.Changes.STATE)));

    // A delivery to a finished job is refused with GONE and pays nothing, so the first deliverer
    // stays at 20.
    assertEquals(Status.GONE, commit(job.getId(), first, 1).getStatus());
    assertEquals(20, Jobs.balance(first));
    Jobs.failure(server.sendPacket(new CitizenJobCommitmentCreatePacket(Jobs.unknownJobId(), first, 1), Result.class));
  }

  @Test
  void commitmentMadeOnAGameServerIsRecordedWithoutMovingMoney() {
    final ActorReference owner = Jobs.citizen(100);
    final ActorReference deliverer = Jobs.citizen(0);
    final CitizenJob job = Jobs.create(server, owner, 10, 5);
    // Built locally with id 0, amount 3 and transaction id 4242, as if it had been made on a game
    // server.
    final CitizenJobCommitment madeElsewhere = CitiesGameServer.node().getInstance(JobFactory.class)
        .createCitizenJobCommitment(0, job.getId(), deliverer, 3, 4242, new Date());

    final Result result = join(server.sendPacket(new CitizenJobCommitmentCreatedPacket(madeElsewhere), Result.class));

    assertTrue(result.isOk(), "recorded: " + result);
    final CitizenJobCommitment recorded = result.readData(CitizenJobCommitment.class);
    // The node assigns a fresh id in place of the 0 it was given.
    assertTrue(recorded.getId() > 0, "the commitment got its own id");
    assertEquals(3, Jobs.query("SELECT amount FROM citizen_job_commitments WHERE id=? AND job_id=? AND transaction_id=?",
        recorded.getId(), job.getId(), 4242));
    // Recording still counts the 3 items as both current and deposited.
    assertEquals(List.of(3, 3), List.of(Jobs.column(job.getId(), "amount_current"),
        Jobs.column(job.getId(), "amount_deposited")));
    // No money moves. The deliverer stays at 0, and the owner has lost only the 10 × 5 = 50 paid
    // on creation: 100 − 50 = 50.
    assertEquals(0, Jobs.balance(deliverer));
    assertEquals(50, Jobs.balance(owner));
  }

  /**
   * Sends a commitment request for the given amount and blocks until the reply arrives.
   */
  private static Result commit(int jobId, ActorReference citizen, int amount) {
    return join(server.sendPacket(new CitizenJobCommitmentCreatePacket(jobId, citizen, amount), Result.class));
  }
}

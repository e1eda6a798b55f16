/*
 * Commits 6 items to a 10-item job and then withdraws from its deposit as the owner, checking the
 * answer status, the deposited amount in the row and in the held job, and the withdraw packets the
 * node sends back. Each step relies on the deposit the step before it left, so the order matters.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentCreatePacket;
import net.renvetor.cities.job.protocol.CitizenJobWithdrawPacket;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** The owner takes delivered items out of a job's deposit. */
class CitizenJobWithdrawTest {

  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = Jobs.connect("Plot-job-withdraw");
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void depositIsWithdrawnInPartsThenWhollyAndRefusedWhenNegativeOrEmpty() {
    final List<CitizenJobWithdrawPacket> announced = Jobs.received(server, CitizenJobWithdrawPacket.class);
    final ActorReference owner = Jobs.citizen(100);
    final CitizenJob job = Jobs.create(server, owner, 10, 1);
    assertEquals(Status.OK, join(server.sendPacket(
        new CitizenJobCommitmentCreatePacket(job.getId(), Jobs.citizen(0), 6), Result.class)).getStatus());

    // A negative amount is answered FORBIDDEN and leaves the deposit at 6.
    assertEquals(Status.FORBIDDEN, withdraw(job.getId(), owner, -1).getStatus());
    // 6 delivered minus 4 withdrawn leaves 2, and both the row and the job service's live copy
    // must show it.
    assertEquals(Status.OK, withdraw(job.getId(), owner, 4).getStatus());
    assertEquals(2, Jobs.column(job.getId(), "amount_deposited"));
    assertEquals(2, Jobs.cached(job.getId()).orElseThrow().getDepositedAmount());
    // A null amount takes everything left, here 2, which brings the deposit to 0.
    assertEquals(Status.OK, withdraw(job.getId(), owner, null).getStatus());
    assertEquals(0, Jobs.column(job.getId(), "amount_deposited"));
    // With the deposit empty, even 1 is refused.
    assertEquals(Status.INSUFFICIENT_STORAGE, withdraw(job.getId(), owner, 1).getStatus());

    // A withdrawal lowers only the deposit; the delivered count stays 6.
    assertEquals(6, Jobs.column(job.getId(), "amount_current"));
    // Only the two successful withdrawals are announced, 4 and then 2, and the refused ones add
    // nothing to the list.
    TestNode.await("both withdrawals are announced", () -> announced.stream()
        .filter(packet -> packet.getJobId() == job.getId() && packet.getActorReference().equals(owner))
        .map(CitizenJobWithdrawPacket::getAmount).toList().equals(List.of(4, 2)));
  }

  /**
   * amount is boxed so that null can ask for everything left.
   */
  private static Result withdraw(int jobId, ActorReference owner, Integer amount) {
    return join(server.sendPacket(new CitizenJobWithdrawPacket(jobId, owner, amount), Result.class));
  }
}

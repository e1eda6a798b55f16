/*
 * Creates citizen jobs from a game server connected for the whole class. The first test checks
 * payment, storage, caching and announcement of an accepted job; the second checks a series of
 * refusals. That second test takes one owner through the cooldown, the one-job-per-item rule and
 * the limit of nine held jobs. It moves each job past its cooldown so that the next creation
 * reaches the next rule.
 */
package net.renvetor.cities.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobCreatedPacket;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A game server asks the cloud to create citizen jobs. */
class CitizenJobCreateTest {

  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = Jobs.connect("Plot-job-create");
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void ownerPaysUpFrontAndTheJobIsHeldAndAnnounced() {
    final List<CitizenJobCreatedPacket> announced = Jobs.received(server, CitizenJobCreatedPacket.class);
    final ActorReference owner = Jobs.citizen(1_000);
    final Date deadline = Jobs.inOneDay();

    // Wants 64 at price 5, with a deadline price of 100 and no chest location.
    final Result result = Jobs.create(server, owner, 64, 5, Jobs.item(), deadline, 100, null);

    assertTrue(result.isOk(), "created: " + result);
    final CitizenJob job = result.readData(CitizenJob.class);
    assertEquals(List.of(owner, 64, 0, 5, Jobs.MONEY, deadline, CitizenJob.State.ACTIVE),
        List.of(job.getOwner(), job.getWantedAmount(), job.getCurrentAmount(), job.getPrice(),
            job.getPriceCurrency(), job.getDeadline(), job.getState()));
    // 64 × 5 + the deadline price 100 go from the owner to the job console in the job's start transaction.
    assertEquals(580, Jobs.balance(owner));
    // The transaction is matched by id, sender and receiver, so the 420 must be the owner's start
    // deposit to the receiver named Job.
    assertEquals(420, Jobs.query("SELECT t.amount FROM citizen_jobs j JOIN transactions t "
        + "ON t.id=j.deposit_start_transaction_id AND t.sender_raw=j.owner_raw AND t.receiver_raw=? "
        + "WHERE j.id=? AND j.deposit_start_transaction_id=?", "Job", job.getId(), job.getDepositStartTransactionId()));
    assertTrue(Jobs.cached(job.getId()).isPresent(), "held by the job service");
    TestNode.await("the job is announced", () -> announced.stream()
        .anyMatch(packet -> packet.getJob().getId() == job.getId() && packet.getJob().getOwner().equals(owner)));
  }

  @Test
  void refusesBadValuesMissingMoneyTheCooldownASecondJobForAnItemAndATenthJob() {
    final ActorReference poor = Jobs.citizen(10);
    assertEquals(Status.FORBIDDEN, Jobs.create(server, poor, 0, 5, Jobs.item(), Jobs.inOneDay(), 0, null).getStatus());
    // 2 × Integer.MAX_VALUE exceeds the int range; in int arithmetic it would wrap to −2.
    assertEquals(Status.FORBIDDEN, Jobs.create(server, poor, 2, Integer.MAX_VALUE, Jobs.item(), Jobs.inOneDay(), 0, null)
        .getStatus(), "the cost overflows");
    // 3 × 4 = 12 is more than the 10 this citizen has.
    assertEquals(Status.PAYMENT_REQUIRED, Jobs.create(server, poor, 3, 4, Jobs.item(), Jobs.inOneDay(), 0, null)
        .getStatus());
    assertEquals(10, Jobs.balance(poor));
    // None of the refusals took money or left a job behind.
    assertTrue(jobsOf(poor).isEmpty(), "no job for a refused creation");

    final ActorReference owner = Jobs.citizen(100);
    final Item item = Jobs.item();
    final CitizenJob first = Jobs.create(server, owner, 1, 1, item, Jobs.inOneDay(), 0, null).readData(CitizenJob.class);

    // Made right after the first job and with a fresh item, so only the cooldown can refuse it.
    final Result tooSoon = Jobs.create(server, owner, 1, 1, Jobs.item(), Jobs.inOneDay(), 0, null);
    assertEquals(Status.TOO_MANY_REQUESTS, tooSoon.getStatus());
    // The data is read as an Object and narrowed through Number, so the check does not depend on
    // which numeric type it decodes to.
    final long wait = ((Number) tooSoon.readData(Object.class)).longValue();
    assertTrue(wait > 0 && wait <= 10_000, "milliseconds left of the cooldown: " + wait);

    Jobs.pastCooldown(first.getId());
    // Once past the cooldown, reusing the first job's item is refused with CONFLICT.
    assertEquals(Status.CONFLICT, Jobs.create(server, owner, 1, 1, item, Jobs.inOneDay(), 0, null).getStatus());

    // Eight more jobs make nine held. Each is moved past its cooldown so the next creation is not
    // refused as too soon.
    for (int held = 1; held < 9; held++) {
      Jobs.pastCooldown(Jobs.create(server, owner, 1, 1).getId());
    }
    final Result tenth = Jobs.create(server, owner, 1, 1, Jobs.item(), Jobs.inOneDay(), 0, null);
    assertEquals(Status.FORBIDDEN, tenth.getStatus());
    // The refusal carries the number of jobs held, 9.
    assertEquals(9, ((Number) tenth.readData(Object.class)).intValue());
    // Each of the nine accepted jobs cost 1 × 1 = 1; the refused ones cost nothing.
    assertEquals(100 - 9, Jobs.balance(owner));
  }

  private static List<CitizenJob> jobsOf(ActorReference owner) {
    return CitiesGameServer.node().getInstance(JobService.class).findCitizenJobsByOwner(owner).stream().toList();
  }
}

/*
 * Closes citizen jobs through a game server connected once for the whole class, and checks the
 * outcome in the job service, the database and the balances. The first test takes a job through
 * one delivery, a close and two refused follow-ups. The second closes a chest job and watches it
 * leave its chunk's job list. close, commit and chunkJobIds each send one packet and block until
 * the reply arrives.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerReferenceImpl;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobClosePacket;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentCreatePacket;
import net.renvetor.cities.job.protocol.CitizenJobLoadRequestPacket;
import net.renvetor.cities.job.protocol.CitizenJobLoadResponsePacket;
import net.renvetor.cities.job.protocol.CitizenJobUpdatePacket;
import net.renvetor.cities.location.LocationFactory;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A game server closes (cancels) citizen jobs. */
class CitizenJobCloseTest {

  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = Jobs.connect("Plot-job-close");
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void activeJobIsCancelledAnnouncedAndPaidBackOnceThenRefused() {
    // Recording starts before the job exists, so the cancel announcement cannot be missed.
    final List<CitizenJobUpdatePacket> updates = Jobs.received(server, CitizenJobUpdatePacket.class);
    final ActorReference owner = Jobs.citizen(10);
    final ActorReference deliverer = Jobs.citizen(0);
    final CitizenJob job = Jobs.create(server, owner, 2, 5);
    // One of the two wanted items is delivered before the close, so only the other one is owed
    // back.
    assertEquals(Status.OK, commit(job.getId(), deliverer).getStatus());

    assertEquals(Status.OK, close(job.getId()).getStatus());

    assertEquals(CitizenJob.State.CANCELLED, Jobs.state(job.getId()));
    assertTrue(Jobs.cached(job.getId()).isEmpty(), "a cancelled job leaves the job service");
    // The 1 of 2 nobody delivered is paid back at once: 1 × 5.
    assertEquals(5, Jobs.balance(owner));
    TestNode.await("the cancel is announced", () -> updates.stream().anyMatch(update ->
        update.getJobId() == job.getId() && update.getState() == CitizenJob.State.CANCELLED
            && update.hasChanged(CitizenJobUpdatePacket.Changes.STATE)));
    assertEquals(Status.FORBIDDEN, close(job.getId()).getStatus());
    assertEquals(Status.GONE, commit(job.getId(), deliverer).getStatus());
    // Neither refusal moves money. The owner ends at 10 − 2 × 5 + 5 = 5, and the deliverer keeps
    // the 1 × 5 = 5 earned before the close, so the refund happened only once.
    assertEquals(List.of(5, 5), List.of(Jobs.balance(owner), Jobs.balance(deliverer)));
  }

  @Test
  void chestJobIsCancelledAndLeavesItsChunkWhileAnUnknownJobIsIgnored() {
    final String name = "Plot-job-close-chest";
    final ServerReference reference = new ServerReferenceImpl(name, ServerType.PLOT);
    final ActorReference owner = Jobs.citizen(0);
    // 40.5 lies in chunk 2, -100 in chunk -7.
    final CitizenChestJob job = Jobs.create(server, owner, 16, 3, Jobs.item(), Jobs.inOneDay(), 0,
            CitiesGameServer.node().getInstance(LocationFactory.class).create(reference, "world", 40.5, 70, -100, 0F, 0F))
        .readData(CitizenChestJob.class);
    // The chest job is listed in chunk (2, -7) before the close, which gives the later absence its
    // meaning.
    assertTrue(chunkJobIds(reference).contains(job.getId()));

    assertEquals(Status.OK, close(job.getId()).getStatus());

    assertEquals(CitizenJob.State.CANCELLED, Jobs.state(job.getId()));
    assertFalse(chunkJobIds(reference).contains(job.getId()), "a cancelled chest job is no longer in its chunk");
    // A close for a job id that no one holds gets no Result at all, so join yields null.
    assertNull(close(Jobs.unknownJobId()));
  }

  /**
   * Every close goes through the class's one server and blocks until the node answers.
   */
  private static Result close(int jobId) {
    return join(server.sendPacket(new CitizenJobClosePacket(jobId), Result.class));
  }

  /**
   * Always delivers exactly one item.
   */
  private static Result commit(int jobId, ActorReference citizen) {
    return join(server.sendPacket(new CitizenJobCommitmentCreatePacket(jobId, citizen, 1), Result.class));
  }

  private static List<Integer> chunkJobIds(ServerReference reference) {
    // Always asks for chunk (2, -7), the chunk of the chest location in the second test.
    return join(server.sendPacket(new CitizenJobLoadRequestPacket(reference, 2, -7), CitizenJobLoadResponsePacket.class))
        .getJobs().stream().map(CitizenJob::getId).toList();
  }
}

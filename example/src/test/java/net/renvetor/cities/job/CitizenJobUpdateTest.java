/*
 * Sends CitizenJobUpdatePacket over a game-server connection and checks what the node stores,
 * answers and announces. Each packet carries every field plus a list of Changes, and fields
 * outside that list hold values that would show if they were taken. The first test checks the row,
 * the pushed update and the failure for an unknown id. The second creates a chest job at a
 * location and reads it back through a load request by server reference and chunk.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerReferenceImpl;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobLoadRequestPacket;
import net.renvetor.cities.job.protocol.CitizenJobLoadResponsePacket;
import net.renvetor.cities.job.protocol.CitizenJobUpdatePacket;
import net.renvetor.cities.job.protocol.CitizenJobUpdatePacket.Changes;
import net.renvetor.cities.location.LocationFactory;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A game server changes fields of a job; only the fields it names are taken. */
class CitizenJobUpdateTest {

  private static PacketClient server;

  @BeforeAll
  static void connect() {
    server = Jobs.connect("Plot-job-update");
  }

  @AfterAll
  static void close() {
    TestNode.close(server);
  }

  @Test
  void namedAmountsAndStateOfAHeldJobAreStoredAndAnnouncedWhileAnUnknownJobFails() {
    // The listener is registered before the job exists, so its update cannot arrive unseen.
    final List<CitizenJobUpdatePacket> updates = Jobs.received(server, CitizenJobUpdatePacket.class);
    // The owner has 10 money and wants 2 items at price 5.
    final CitizenJob job = Jobs.create(server, Jobs.citizen(10), 2, 5);

    // The price 99 is not named among the changes and stays 5.
    assertEquals(Status.OK, update(new CitizenJobUpdatePacket(job.getId(), 2, 7, 6, 99, CitizenJob.State.CANCELLED,
        null, null, Changes.CURRENT_AMOUNT, Changes.DEPOSITED_AMOUNT, Changes.STATE)).getStatus());

    // The values come straight from citizen_jobs: current 7, deposited 6, the CANCELLED ordinal
    // and price 5. The wanted amount 2 in the packet equals the created one, so it is not checked.
    assertEquals(List.of(7, 6, CitizenJob.State.CANCELLED.ordinal(), 5), List.of(
        Jobs.column(job.getId(), "amount_current"), Jobs.column(job.getId(), "amount_deposited"),
        Jobs.column(job.getId(), "state"), Jobs.column(job.getId(), "price")));
    // The announcement must repeat the new values and list exactly the three named changes, in the
    // order they were sent.
    TestNode.await("the update is announced with its changes", () -> updates.stream().anyMatch(update ->
        update.getJobId() == job.getId() && update.getCurrentAmount() == 7 && update.getDepositedAmount() == 6
            && update.getState() == CitizenJob.State.CANCELLED
            && List.of(update.getChanges()).equals(List.of(Changes.CURRENT_AMOUNT, Changes.DEPOSITED_AMOUNT, Changes.STATE))));

    // No row has this id; Jobs.failure fails the test if the node answers normally or not within
    // 15 seconds.
    Jobs.failure(server.sendPacket(new CitizenJobUpdatePacket(Jobs.unknownJobId(), 0, 1, 0, 0,
        CitizenJob.State.ACTIVE, null, null, Changes.CURRENT_AMOUNT), Result.class));
  }

  @Test
  void chestJobTakesANewWantedAmountPriceItemAndGoal() {
    // The random name makes the load request below match only jobs at this test's own server
    // reference.
    final ServerReference reference = new ServerReferenceImpl(
        "Plot-job-update-" + UUID.randomUUID().toString().substring(0, 8), ServerType.PLOT);
    // 0.5 lies in chunk 0, 17 in chunk 1.
    final CitizenChestJob job = Jobs.create(server, Jobs.citizen(0), 64, 3, Jobs.item(), Jobs.inOneDay(), 0,
            CitiesGameServer.node().getInstance(LocationFactory.class).create(reference, "world", 0.5, 64, 17, 0F, 0F))
        .readData(CitizenChestJob.class);
    final Item item = Jobs.item();

    // Wanted 64 becomes 32, and price 3 becomes 8, with a fresh item and the PURCHASE goal. The 0
    // amounts and the ACTIVE state are not named and only fill the packet.
    assertEquals(Status.OK, update(new CitizenJobUpdatePacket(job.getId(), 32, 0, 0, 8, CitizenJob.State.ACTIVE, item,
        CitizenChestJob.Goal.PURCHASE, Changes.WANTED_AMOUNT, Changes.PRICE, Changes.ITEM, Changes.GOAL)).getStatus());

    // The job is loaded by reference and the chunk range 0 to 1, which covers the job's chunks,
    // and then picked out by id.
    final CitizenChestJob stored = (CitizenChestJob) join(server.sendPacket(
        new CitizenJobLoadRequestPacket(reference, 0, 1), CitizenJobLoadResponsePacket.class)).getJobs().stream()
        .filter(loaded -> loaded.getId() == job.getId()).findFirst().orElseThrow();
    assertEquals(List.of(32, 8, CitizenChestJob.Goal.PURCHASE),
        List.of(stored.getWantedAmount(), stored.getPrice(), stored.getGoal()));
    // Items are compared by their bytes, since the loaded item is a separate object.
    assertArrayEquals(item.getData(), stored.getItem().getData());
  }

  /**
   * Blocks until the node answers one update packet.
   */
  private static Result update(CitizenJobUpdatePacket packet) {
    return join(server.sendPacket(packet, Result.class));
  }
}

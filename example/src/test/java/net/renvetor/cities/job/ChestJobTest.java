/*
 * Creates a chest job at an exact location from a freshly connected PLOT game server, then loads
 * the jobs of that location's chunk and checks that the same job comes back. The location is built
 * through the node's LocationFactory and travels inside the create packet. assertLocation checks
 * it field by field, both on the create reply and on the loaded job.
 */
package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerReferenceImpl;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobCreatePacket;
import net.renvetor.cities.job.protocol.CitizenJobLoadRequestPacket;
import net.renvetor.cities.job.protocol.CitizenJobLoadResponsePacket;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.cities.location.LocationFactory;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A game server creates a chest job at an exact location and finds it again by its chunk. */
class ChestJobTest {

  @Test
  void chestJobWithExactLocationIsCreatedAndReadBackByChunk() {
    final Injector node = CitiesGameServer.node();
    // The random suffix gives the chunk query a server that no other run uses, so only this job is
    // found there.
    final String name = "Plot-chest-" + UUID.randomUUID().toString().substring(0, 8);
    final PacketClient server = CitiesGameServer.connect(name);
    try {
      final ServerReference reference = new ServerReferenceImpl(name, ServerType.PLOT);
      final ExactLocation chest = node.getInstance(LocationFactory.class)
          .create(reference, "world", 100.5, 64, -20.5, 90F, 10F);
      final ActorReference owner = ActorReference.createCitizen(UUID.randomUUID());
      final Date deadline = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));

      // A chest location is given, so the reply data is read as a CitizenChestJob below. The item
      // is built from three raw bytes.
      final Result created = join(server.sendPacket(new CitizenJobCreatePacket(owner, 64, 5, "coins",
          node.getInstance(ItemFactory.class).create(new byte[] {1, 2, 3}), deadline, 0, chest), Result.class));

      assertTrue(created.isOk(), "created: " + created);
      final CitizenChestJob job = created.readData(CitizenChestJob.class);
      assertEquals(owner, job.getOwner());
      assertEquals(CitizenChestJob.Goal.SELL, job.getGoal());
      assertLocation(name, (ExactLocation) job.getChestLocation());

      // 100.5 lies in chunk 6, -20.5 in chunk -2.
      final CitizenJobLoadResponsePacket loaded = join(server.sendPacket(
          new CitizenJobLoadRequestPacket(reference, 6, -2), CitizenJobLoadResponsePacket.class));
      final List<CitizenJob> jobs = loaded.getJobs();
      // Exactly one job is expected, since this server's unique name keeps other tests' jobs out
      // of the chunk.
      assertEquals(1, jobs.size());
      assertEquals(job.getId(), jobs.get(0).getId());
      assertEquals(CitizenJob.State.ACTIVE, jobs.get(0).getState());
      // The location survives being stored and loaded again, including its server name and type.
      assertLocation(name, (ExactLocation) ((CitizenChestJob) jobs.get(0)).getChestLocation());
    } finally {
      TestNode.close(server);
    }
  }

  private static void assertLocation(String server, ExactLocation location) {
    assertEquals(server, location.getServer().getName());
    assertEquals(ServerType.PLOT, location.getServer().getType());
    assertEquals("world", location.getWorldName());
    assertEquals(100.5, location.getX());
    assertEquals(64, location.getY());
    assertEquals(-20.5, location.getZ());
    // 6 and -2 match flooring each coordinate divided by 16: 100.5 / 16 ≈ 6.28 gives 6, and -20.5
    // / 16 ≈ -1.28 gives -2, not the -1 that truncation would give.
    assertEquals(6, location.getChunkX());
    assertEquals(-2, location.getChunkZ());
  }
}

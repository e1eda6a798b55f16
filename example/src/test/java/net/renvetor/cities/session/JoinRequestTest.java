/*
 * Tests how the node answers a player's join request from a game server. In each test,
 * awaitNoPlotServer runs first and servers are connected with run-unique names, then closed in
 * finally. With a PLOT server running, the request must produce exactly one SendToLocationPacket
 * to that server's spawn and none to the requester. A relayed synchronize mark from the same
 * server shows when the node has finished. With no PLOT server, the requester's player instead
 * gets the join-error chat message through the cloud's player manager.
 */
package net.renvetor.cities.session;

import static net.renvetor.example.TestNode.await;
import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenJoinRequestPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSynchronizePacket;
import net.renvetor.cities.cluster.ServerService;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.location.SendToLocationPacket;
import net.renvetor.cities.location.ServerSpawnLocation;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A joining player is routed to a PLOT server; with none running the player is told so. */
class JoinRequestTest {

  @Test
  void joiningPlayerIsSentOnceToThePlotServerSpawn() {
    // Routing depends on how many PLOT servers exist, so a leftover one from another class would
    // break the counts.
    awaitNoPlotServer();
    final String run = UUID.randomUUID().toString().substring(0, 8);
    final PacketClient mall = CitiesGameServer.connect("Mall-71-" + run);
    final PacketClient plot = CitiesGameServer.connect("Plot-71-" + run);
    try {
      // Recorders are attached before the request, so no answer can arrive unseen.
      final List<SendToLocationPacket> atPlot = sent(plot);
      final List<SendToLocationPacket> atMall = sent(mall);
      final List<CitizenSessionSynchronizePacket> marks = new CopyOnWriteArrayList<>();
      // Listens only on plot, because the mark has to reach the server whose packets are counted.
      plot.getPacketRegistry().registerListener(CitizenSessionSynchronizePacket.class,
          (SimplePacketListener<CitizenSessionSynchronizePacket>) (c, p) -> marks.add(p), 0);
      final UUID player = UUID.randomUUID();

      join(mall.sendPacket(new CitizenJoinRequestPacket(player), Object.class));
      // A relayed mark from the same server arrives after anything the join request made the cloud send.
      join(mall.sendPacket(new CitizenSessionSynchronizePacket(player, false), Object.class));
      // Once the mark is at plot, every SendToLocationPacket caused by the request has arrived as
      // well, so the sizes below are final.
      await("the mark reached the plot server", () -> !marks.isEmpty());

      assertEquals(1, atPlot.size(), "one answer per join request");
      assertEquals(player, atPlot.get(0).getPlayer());
      // The destination must be the spawn of a server, not an exact location or a citizen.
      final ServerSpawnLocation spawn = (ServerSpawnLocation) atPlot.get(0).getLocation();
      // Name and type are compared as one list, so a failure shows both values.
      assertEquals(List.of("Plot-71-" + run, ServerType.PLOT),
          List.of(spawn.getServer().getName(), spawn.getServer().getType()));
      // Mall sent the request but must not receive the routing packet.
      assertTrue(atMall.isEmpty(), "only the PLOT server is told");
    } finally {
      TestNode.close(plot);
      TestNode.close(mall);
    }
  }

  @Test
  void withoutPlotServerThePlayerGetsTheJoinError() {
    awaitNoPlotServer();
    final String name = "Mall-72-" + UUID.randomUUID().toString().substring(0, 8);
    final PacketClient mall = CitiesGameServer.connect(name);
    final UUID player = UUID.randomUUID();
    final CloudNet cloud = CloudNet.getInstance();
    // The player must be online on mall in the cloud so the node has someone to send the chat
    // message to.
    cloud.addPlayer(player, name);
    try {
      // Only mall runs, so no PLOT server exists to route to.
      join(mall.sendPacket(new CitizenJoinRequestPacket(player), Object.class));

      // No text is shipped for the key, so the language pack gives the key itself.
      assertEquals(List.of("join-error"), cloud.getServicesRegistry().getFirstService(IPlayerManager.class)
          .getOnlinePlayer(player).getChatMessages());
    } finally {
      cloud.disconnectPlayer(player);
      TestNode.close(mall);
    }
  }

  /** Servers of other test classes may still be closing. */
  private static void awaitNoPlotServer() {
    final ServerService servers = CitiesGameServer.node().getInstance(ServerService.class);
    // Polls the node's server service until its list of PLOT servers is empty.
    await("no PLOT server runs", () -> servers.getServers(ServerType.PLOT).isEmpty());
  }

  private static List<SendToLocationPacket> sent(PacketClient server) {
    final List<SendToLocationPacket> packets = new CopyOnWriteArrayList<>();
    server.getPacketRegistry().registerListener(SendToLocationPacket.class,
        (SimplePacketListener<SendToLocationPacket>) (c, p) -> packets.add(p), 0);
    return packets;
  }
}

/*
 * Starts the Cities node and checks what its injector built. Servers that connect under recognised
 * name prefixes are registered with the matching ServerType, a Lobby server is not registered, a
 * changed max-players property reaches the registered server, and the booster service covers every
 * booster type. A second test checks that invalidating an actor makes the next lookup return a
 * different object.
 */
package net.renvetor.cities;

import static net.renvetor.example.TestNode.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.ext.bridge.BridgeServiceProperty;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterService;
import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.cities.cluster.Server;
import net.renvetor.cities.cluster.ServerService;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.meybee.api.protocol.client.PacketClient;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** The node starts 003: its injector is built from the shipped configs and knows the servers. */
class CitiesStartTest {

  @Test
  void nodeStartsCitiesAndClassifiesItsServersByName() {
    final Injector node = CitiesGameServer.node();
    // An eight-character random suffix makes the server names unique to this run, so servers
    // registered by earlier tests or runs cannot match.
    final String run = UUID.randomUUID().toString().substring(0, 8);
    final Map<String, ServerType> expected = Map.of(
        "Plot-" + run, ServerType.PLOT,
        "Farming-" + run, ServerType.FARMING,
        "Mall-" + run, ServerType.MALL,
        "Arena-" + run, ServerType.ARENA);
    final List<PacketClient> clients = expected.keySet().stream()
        .map(CitiesGameServer::connect).collect(Collectors.toList());
    clients.add(CitiesGameServer.connect("Lobby-" + run));
    try {
      final ServerService servers = node.getInstance(ServerService.class);
      for (Map.Entry<String, ServerType> entry : expected.entrySet()) {
        // Registration follows the connection asynchronously, so each name is polled until it
        // appears before its type is checked.
        await(entry.getKey() + " registered", () -> servers.findServer(entry.getKey()).isPresent());
        assertEquals(entry.getValue(), servers.findServer(entry.getKey()).map(Server::getType).orElseThrow());
      }
      final Optional<Server> lobby = servers.findServer("Lobby-" + run);
      assertTrue(lobby.isEmpty(), "a service no entry names is not a Cities server");
      // The wait passes only once the registered server's info shows the new value of 20.
      CloudNet.getInstance().setServiceProperty("Plot-" + run, BridgeServiceProperty.MAX_PLAYERS, 20);
      await("the new snapshot reaches the registered server",
          () -> servers.findServer("Plot-" + run).orElseThrow().getInfo().maxPlayers() == 20);

      final Set<BoosterType> configured = node.getInstance(BoosterService.class).getBoosters().stream()
          .map(Booster::getType).collect(Collectors.toSet());
      // Comparing sets checks only that every type appears: two boosters of the same type would
      // count as one.
      assertEquals(Set.of(BoosterType.values()), configured, "booster.json configures every type");
    } finally {
      // Closing the clients in finally keeps them from staying connected to the shared node when
      // an assertion fails.
      clients.forEach(TestNode::close);
    }
  }

  @Test
  void anInvalidatedActorIsReloadedForEveryComponent() {
    final Injector node = CitiesGameServer.node();
    final ActorReference clan = ActorReference.createClan(UUID.randomUUID());
    final ActorRepository repository = node.getInstance(ActorRepository.class);
    final Actor cached = repository.getActor(clan);

    // The cache is invalidated through a second injector lookup, so the assertion holds only if
    // both lookups reach the same cache.
    node.getInstance(ActorRepository.class).invalidateCache(clan);

    // assertNotSame compares identity, so a reloaded actor that is equal to the old one still
    // passes.
    assertNotSame(cached, repository.getActor(clan));
  }
}

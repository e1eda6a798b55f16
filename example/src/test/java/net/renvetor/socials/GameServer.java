package net.renvetor.socials;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.clan.ClanProtocol;
import net.renvetor.socials.friend.FriendProtocol;
import net.renvetor.socials.party.PartyMemberFactory;
import net.renvetor.socials.party.PartyProtocol;

/**
 * Test helpers: a game server connected to the node in the "socials" group with the socials
 * protocols registered, requests with a time limit, packets it receives, waiting, and reading the
 * node's "socials" database.
 */
final class GameServer {

  private GameServer() {
  }

  /** A game server in the "socials" group with the three protocols registered. */
  static PacketClient connect(String name, PartyMemberFactory memberFactory) {
    final PacketClient client = TestNode.connect(name, "socials");
    FriendProtocol.registerPackets(client.getPacketRegistry());
    ClanProtocol.registerPackets(client.getPacketRegistry());
    PartyProtocol.registerPackets(client.getPacketRegistry(), memberFactory);
    return client;
  }

  /** Sends a request and waits for the node's answer. */
  static <T> T ask(PacketClient client, Packet packet, Class<T> reply) {
    return TestNode.join(client.sendPacket(packet, reply));
  }

  /**
   * Records the packets of a type the game server receives; the recorder runs after the listeners
   * already registered for the type.
   */
  static <P extends Packet> List<P> record(PacketClient client, Class<P> type) {
    final List<P> received = new CopyOnWriteArrayList<>();
    client.getPacketRegistry().registerListener(type, (connection, packet) -> {
      received.add(packet);
      return CompletableFuture.completedFuture(null);
    }, -1);
    return received;
  }

  static <T> T node(Class<T> provider) {
    return Meybee.getInstance().getProvider(provider);
  }

  /** The first column of every row of a query on the node's "socials" database. */
  static List<Object> column(String sql, Object... parameters) {
    try (Connection connection = node(DatabaseProvider.class).getDatabase("socials").getConnection();
         PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < parameters.length; i++) {
        statement.setObject(i + 1, parameters[i] instanceof UUID ? parameters[i].toString() : parameters[i]);
      }
      final List<Object> values = new ArrayList<>();
      try (ResultSet resultSet = statement.executeQuery()) {
        while (resultSet.next()) {
          values.add(resultSet.getObject(1));
        }
      }
      return values;
    } catch (SQLException exception) {
      throw new AssertionError(exception);
    }
  }

  static long count(String sql, Object... parameters) {
    return ((Number) column(sql, parameters).get(0)).longValue();
  }

  static String randomName(String prefix) {
    return prefix + UUID.randomUUID().toString().substring(0, 8);
  }
}

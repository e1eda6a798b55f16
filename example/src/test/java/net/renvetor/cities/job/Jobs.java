package net.renvetor.cities.job;

import static net.renvetor.example.TestNode.join;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.ThreadLocalRandom;

import net.renvetor.cities.Cities;
import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.protocol.CitizenJobCommitmentPacketTranslator;
import net.renvetor.cities.job.protocol.CitizenJobCreatePacket;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.example.TestNode;

/** Shared steps of the job tests: a game server, money, items, jobs and their database rows. */
final class Jobs {

  static final String MONEY = Cities.moneyCurrency();

  private Jobs() {
  }

  /** A game server of the Cities group that also decodes commitments, as a game server does. */
  static PacketClient connect(String name) {
    final PacketClient client = CitiesGameServer.connect(name + "-" + UUID.randomUUID().toString().substring(0, 8));
    CitiesGameServer.node().getInstance(CitizenJobCommitmentPacketTranslator.class).register(client.getPacketRegistry());
    return client;
  }

  /** A citizen holding the given money; give it before anything loads the citizen's wallet. */
  static ActorReference citizen(int money) {
    final UUID uuid = UUID.randomUUID();
    if (money != 0) {
      join(wallet(uuid).publish(PublisherType.DATABASE, Wallet.createUpdate(MONEY, money)));
    }
    return ActorReference.createCitizen(uuid);
  }

  static int balance(ActorReference citizen) {
    return join(wallet(UUID.fromString(citizen.rawIdentifier())).loadValue()).getCurrency(MONEY).getValue();
  }

  private static UserScope<Wallet> wallet(UUID uuid) {
    return Meybee.getInstance().getProvider(UserRepository.class).getUser(uuid).getUserScope(User.WALLET_KEY);
  }

  static Item item() {
    final byte[] data = new byte[16];
    ThreadLocalRandom.current().nextBytes(data);
    return CitiesGameServer.node().getInstance(ItemFactory.class).create(data);
  }

  static Date inOneDay() {
    return new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
  }

  static Result create(PacketClient server, ActorReference owner, int wanted, int price, Item item, Date deadline,
      int deadlinePrice, Location location) {
    return join(server.sendPacket(new CitizenJobCreatePacket(owner, wanted, price, MONEY, item, deadline,
        deadlinePrice, location), Result.class));
  }

  /** A plain job of the owner, wanted × price paid up front; fails the test when refused. */
  static CitizenJob create(PacketClient server, ActorReference owner, int wanted, int price) {
    final Result result = create(server, owner, wanted, price, item(), inOneDay(), 0, null);
    if (!result.isOk()) {
      throw new AssertionError("job not created: " + result);
    }
    return result.readData(CitizenJob.class);
  }

  /** The node's live instance of the job, if the job service holds it. */
  static Optional<CitizenJob> cached(int id) {
    return CitiesGameServer.node().getInstance(JobService.class).getCitizenJobs().stream()
        .filter(job -> job.getId() == id).findFirst();
  }

  /** Moves the held job's creation time back past the 10 s creation cooldown. */
  static void pastCooldown(int id) {
    final Date time = cached(id).orElseThrow().getTime();
    time.setTime(time.getTime() - TimeUnit.SECONDS.toMillis(11));
  }

  /** Collects the packets of that type the node sends to the game server. */
  static <P extends Packet> List<P> received(PacketClient server, Class<P> type) {
    final List<P> received = new CopyOnWriteArrayList<>();
    server.getPacketRegistry().registerListener(type, (connection, packet) -> {
      received.add(packet);
      return CompletableFuture.completedFuture(null);
    }, 0);
    return received;
  }

  /** The failure of a request the node answered with an error. */
  static Throwable failure(CompletableFuture<?> future) {
    try {
      throw new AssertionError("answered: " + future.get(15, TimeUnit.SECONDS));
    } catch (ExecutionException exception) {
      return exception.getCause();
    } catch (InterruptedException | TimeoutException exception) {
      throw new AssertionError("no answer", exception);
    }
  }

  /** One int column of the job's citizen_jobs row. */
  static int column(int jobId, String column) {
    return query("SELECT " + column + " FROM citizen_jobs WHERE id=?", jobId);
  }

  static CitizenJob.State state(int jobId) {
    return CitizenJob.State.values()[column(jobId, "state")];
  }

  /** The first int of the first row of a query. */
  static int query(String sql, Object... parameters) {
    try (Connection connection = connection();
         PreparedStatement select = connection.prepareStatement(sql)) {
      for (int i = 0; i < parameters.length; i++) {
        select.setObject(i + 1, parameters[i]);
      }
      try (ResultSet resultSet = select.executeQuery()) {
        if (!resultSet.next()) {
          throw new AssertionError("no row: " + sql);
        }
        return resultSet.getInt(1);
      }
    } catch (SQLException exception) {
      throw new AssertionError(exception);
    }
  }

  static Connection connection() throws SQLException {
    return Meybee.getInstance().getProvider(DatabaseProvider.class).getDatabase("citybuild").getConnection();
  }

  /** A job id no row has. */
  static int unknownJobId() {
    return Integer.MAX_VALUE - ThreadLocalRandom.current().nextInt(1_000_000);
  }
}

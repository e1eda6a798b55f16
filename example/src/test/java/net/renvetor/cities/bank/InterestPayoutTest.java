/*
 * Checks the interest payout service against what ends up in storage. A random player gets money
 * and play time through Meybee user scopes, and the service runs for that player's citizen. The
 * results are read back from the wallet and, over JDBC, from the transactions and interest_payouts
 * tables. One test covers a paid day and then a refused second payout on the same day. The other
 * covers the money cap and the play-time cap. execute and row each open their own connection for a
 * single statement.
 */
package net.renvetor.cities.bank;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.inject.Injector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.Cities;
import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.ActorType;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.bank.interest.InterestPayout;
import net.renvetor.cities.bank.interest.InterestPayoutService;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.stats.TimedStat;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.playtime.PlayTime;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/**
 * The node's interest payout with InterestPayoutConfig's defaults: 5% of the balance, once a day,
 * for players with at most 10,000 money and at most 24 hours of play time.
 */
class InterestPayoutTest {

  @Test
  void payoutCreditsInterestOnTheBalanceOncePerDay() throws SQLException {
    final Injector node = CitiesGameServer.node();
    final UUID player = UUID.randomUUID();
    // Exactly 10,000 is deposited, so a payout here shows the money cap includes its limit.
    deposit(player, 10_000);
    // One hour is well under the 24-hour cap.
    playTime(player, TimeUnit.HOURS.toMillis(1));
    // Yesterday's payout does not hold back today's.
    execute("INSERT INTO interest_payouts VALUES (?, ?, 1, 0, 20)", player.toString(), TimedStat.getToday() - 1);
    final InterestPayoutService service = node.getInstance(InterestPayoutService.class);
    final Citizen citizen = node.getInstance(ActorRepository.class).getCitizen(player);

    final InterestPayout payout = join(service.create(citizen));

    // 5% of 10,000 is 500; the input is the balance it was computed from, and the time is today's
    // TimedStat day.
    assertEquals(500, payout.getPayout());
    assertEquals(10_000, payout.getInput());
    assertEquals(TimedStat.getToday(), payout.getTime());
    // 10,000 deposited plus 500 interest.
    assertEquals(10_500, balance(player));
    // The transaction row is folded into one string: the sender is the console actor type's
    // ordinal with raw name "Bank (Interest)", and the receiver is the player's UUID string.
    assertEquals(ActorType.CONSOLE.ordinal() + " Bank (Interest) " + player + " 500",
        row("SELECT CONCAT(sender_type, ' ', sender_raw, ' ', receiver_raw, ' ', amount) FROM transactions WHERE id=?",
            payout.getTransactionId()));
    // Today's interest_payouts row must tie the same payout and input to the transaction written
    // above.
    assertEquals("500 " + payout.getTransactionId() + " 10000",
        row("SELECT CONCAT(payout, ' ', transaction_id, ' ', input) FROM interest_payouts WHERE player=? AND time=?",
            player.toString(), TimedStat.getToday()));

    // A null result means no payout, and the unchanged 10,500 confirms nothing more was credited.
    assertNull(join(service.create(citizen)), "second payout the same day");
    assertEquals(10_500, balance(player));
  }

  @Test
  void playTimeOrMoneyOverTheCapGetsNoPayout() throws SQLException {
    // 25 hours passes the play-time cap even with little money; 10,001 passes the money cap by one
    // with only an hour played.
    assertNoPayout(1_000, TimeUnit.HOURS.toMillis(25));
    assertNoPayout(10_001, TimeUnit.HOURS.toMillis(1));
  }

  /**
   * Each call uses a fresh player, so the two cases share no wallet or payout rows.
   */
  private static void assertNoPayout(int money, long playTime) throws SQLException {
    final Injector node = CitiesGameServer.node();
    final UUID player = UUID.randomUUID();
    deposit(player, money);
    playTime(player, playTime);

    assertNull(join(node.getInstance(InterestPayoutService.class)
        .create(node.getInstance(ActorRepository.class).getCitizen(player))));

    assertEquals(money, balance(player));
    // No interest_payouts row may exist for the player on any day.
    assertNull(row("SELECT time FROM interest_payouts WHERE player=?", player.toString()));
  }

  private static void deposit(UUID player, int amount) {
    // The balance checks expect exactly this amount on a fresh player, so the test depends on this
    // update leaving the wallet at that amount.
    join(Meybee.getInstance().getProvider(UserRepository.class).getUser(player).getUserScope(User.WALLET_KEY)
        .publish(PublisherType.DATABASE, Wallet.createUpdate(Cities.moneyCurrency(), amount)));
  }

  private static void playTime(UUID player, long millis) {
    join(Meybee.getInstance().getProvider(UserRepository.class).getUser(player)
        .getUserScope(Cities.PLAY_TIME_SCOPE_KEY).publish(PublisherType.DATABASE, new PlayTime(millis)));
  }

  private static int balance(UUID player) {
    return join(Meybee.getInstance().getProvider(UserRepository.class).getUser(player)
        .getUserScope(User.WALLET_KEY).loadValue()).getCurrency(Cities.moneyCurrency()).getValue();
  }

  private static Connection connection() throws SQLException {
    // The transactions and interest_payouts tables are read from the "citybuild" database.
    return Meybee.getInstance().getProvider(DatabaseProvider.class).getDatabase("citybuild").getConnection();
  }

  private static void execute(String sql, Object... parameters) throws SQLException {
    try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < parameters.length; i++) {
        // JDBC parameter indexes are 1-based, hence i + 1.
        statement.setObject(i + 1, parameters[i]);
      }
      statement.executeUpdate();
    }
  }

  /** The first column of the only row, or null when there is none. */
  private static String row(String sql, Object... parameters) throws SQLException {
    try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(sql)) {
      for (int i = 0; i < parameters.length; i++) {
        statement.setObject(i + 1, parameters[i]);
      }
      final ResultSet resultSet = statement.executeQuery();
      // A SQL NULL in the first column also yields null from getString, so it reads the same as no
      // row.
      return resultSet.next() ? resultSet.getString(1) : null;
    }
  }
}

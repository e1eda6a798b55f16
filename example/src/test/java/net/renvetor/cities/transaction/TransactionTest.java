/*
 * Tests money transfers between citizen wallets, a clan's bank balance and a named console. Each
 * transfer is built by TransactionFactory and takes effect only when its writeToDatabase future
 * completes; the test then checks balances and the stored rows. The first test chains four
 * transfers so that every actor kind sends and receives, then reads the clan's and bob's stored
 * history. The second checks that a sender short of money, or a clan with no balance row, gets a
 * TransactionNotEnoughCurrencyException. It also checks that balances and the transactions table
 * stay unchanged.
 */
package net.renvetor.cities.transaction;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.inject.Injector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.Cities;
import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;
import net.renvetor.socials.clan.ClanRepository;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** Money moves between citizens (Meybee wallets), a clan (currencies_clan) and a console. */
class TransactionTest {

  /**
   * MONEY is the wallet currency of citizens; BANK is the currency the clan is paid in.
   */
  private static final String MONEY = Cities.moneyCurrency();
  private static final String BANK = Cities.bankCurrency();

  @Test
  void moneyMovesBetweenCitizensAClanAndTheConsoleAndEachTransferIsStored() {
    final Injector node = CitiesGameServer.node();
    final TransactionFactory transactions = node.getInstance(TransactionFactory.class);
    final UUID alice = UUID.randomUUID();
    final UUID bob = UUID.randomUUID();
    deposit(alice, 500);
    final UUID clanId = createClan(alice);
    final ActorReference clan = ActorReference.createClan(clanId);
    final ActorReference console = ActorReference.createConsole("Bank (Test)");

    // The only transfer with a description, checked again when read back.
    final Transaction rent = transactions.create("rent", ActorReference.createCitizen(alice), MONEY,
        ActorReference.createCitizen(bob), MONEY, 200);
    write(rent);
    // Sender and receiver currencies may differ: bob pays 150 MONEY and the clan receives 150
    // BANK.
    final Transaction toClan = write(transactions.create(ActorReference.createCitizen(bob), MONEY, clan, BANK, 150));
    final Transaction fromClan = write(transactions.create(clan, BANK, console, MONEY, 100));
    // The console can pay without a balance. Alice ends at 500 - 200 + 30 = 330.
    write(transactions.create(console, MONEY, ActorReference.createCitizen(alice), MONEY, 30));

    assertEquals(330, balance(alice));
    // Bob: 200 received - 150 paid = 50. Clan: 150 - 100 = 50.
    assertEquals(50, balance(bob));
    assertEquals(50, join(node.getInstance(ActorRepository.class).getClan(clanId).getBalance()));

    final List<Transaction> clanRows = join(node.getInstance(TransactionHelper.class).queryTransactions(clan));
    // The clan's rows come newest first: fromClan, then toClan.
    assertEquals(List.of(fromClan.getId(), toClan.getId()), clanRows.stream().map(Transaction::getId).toList());
    assertEquals(console, clanRows.get(0).getReceiver());
    assertEquals(100, clanRows.get(0).getAmount());
    assertEquals(ActorReference.createCitizen(bob), clanRows.get(1).getSender());
    assertEquals(BANK, clanRows.get(1).getReceiverCurrency());
    // Bob's rows are also newest first, so index 0 is toClan and index 1 is rent.
    final Transaction storedRent = join(node.getInstance(TransactionHelper.class)
        .queryTransactions(ActorReference.createCitizen(bob))).get(1);
    assertEquals(rent.getId(), storedRent.getId());
    assertEquals("rent", storedRent.getDescription());
    assertEquals(200, storedRent.getAmount());
  }

  @Test
  void aSenderWithoutEnoughMoneyIsRefusedAndNothingMoves() throws SQLException {
    final Injector node = CitiesGameServer.node();
    final TransactionFactory transactions = node.getInstance(TransactionFactory.class);
    final UUID carol = UUID.randomUUID();
    final UUID dave = UUID.randomUUID();
    final UUID clanId = UUID.randomUUID();
    // 40 is below the 50 asked for below.
    deposit(carol, 40);

    final Transaction tooMuch = transactions.create(ActorReference.createCitizen(carol), MONEY,
        ActorReference.createCitizen(dave), MONEY, 50);
    assertRefused(tooMuch);
    // A clan without a balance row cannot pay anything.
    assertRefused(transactions.create(ActorReference.createClan(clanId), BANK,
        ActorReference.createCitizen(dave), MONEY, 1));

    // A refused transaction keeps the id -1 it has before being stored.
    assertEquals(-1, tooMuch.getId());
    assertEquals(40, balance(carol));
    assertEquals(0, balance(dave));
    // Reads the citybuild database directly to check that no row names dave as receiver.
    try (Connection connection = Meybee.getInstance().getProvider(DatabaseProvider.class)
        .getDatabase("citybuild").getConnection();
         PreparedStatement select = connection.prepareStatement(
             "SELECT COUNT(*) FROM transactions WHERE receiver_raw=?")) {
      select.setString(1, dave.toString());
      final ResultSet resultSet = select.executeQuery();
      // COUNT(*) always returns one row, so next() is enough.
      resultSet.next();
      assertEquals(0, resultSet.getInt(1));
    }
  }

  private static Transaction write(Transaction transaction) {
    return join(transaction.writeToDatabase());
  }

  private static void assertRefused(Transaction transaction) {
    // A failed future's get throws ExecutionException, whose cause is the original error; the 15
    // second timeout keeps a hung write from blocking the test.
    final ExecutionException refused = assertThrows(ExecutionException.class,
        () -> transaction.writeToDatabase().get(15, TimeUnit.SECONDS));
    assertInstanceOf(TransactionNotEnoughCurrencyException.class, refused.getCause());
  }

  private static UUID createClan(UUID owner) {
    final ClanRepository clans = Meybee.getInstance().getProvider(ClanRepository.class);
    // For example "pay1a2b3c4d": substring(3, 8) gives the tag "1a2b3", the first five characters
    // after "pay".
    final String name = "pay" + UUID.randomUUID().toString().substring(0, 8);
    assertEquals(ClanRepository.CreateResult.SUCCESS, join(clans.createClan(owner, name, name.substring(3, 8))));
    // The id is looked up by the unique name, since createClan only reports a result.
    return join(clans.getClanByName(name)).orElseThrow().getId();
  }

  private static void deposit(UUID player, int amount) {
    // Publishes a wallet update of the given amount in MONEY to the database, on the user's wallet
    // scope.
    join(Meybee.getInstance().getProvider(UserRepository.class).getUser(player).getUserScope(User.WALLET_KEY)
        .publish(PublisherType.DATABASE, Wallet.createUpdate(MONEY, amount)));
  }

  private static int balance(UUID player) {
    // Loads the stored wallet value and reads the MONEY entry.
    return join(Meybee.getInstance().getProvider(UserRepository.class).getUser(player)
        .getUserScope(User.WALLET_KEY).loadValue()).getCurrency(MONEY).getValue();
  }
}

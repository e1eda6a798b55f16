/*
 * Represents a clan as an actor in money transactions, keyed by the clan's UUID. Names are looked
 * up asynchronously through the ClanRepository. Balances are stored per currency type in the
 * currencies_clan table of the citybuild database. subtractFromSender checks the balance and
 * debits it inside one locked transaction, while transferToReceiver credits without any check.
 * Both write through finishTransfer, which updates an existing row or inserts a new one.
 */
package net.renvetor.cities.actor.clan;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.actor.ActorType;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.transaction.Transactable;
import net.renvetor.cities.transaction.Transaction;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanRepository;

public class ClanActor implements Actor, Transactable {
  private final UUID clanId;

  @Inject
  @Named("citybuild")
  private Database database;

  /**
   * Uses assisted injection: the clan id comes from the factory call, and Guice injects the
   * database field only after construction, so the field is not usable inside the constructor.
   */
  @AssistedInject
  public ClanActor(@Assisted UUID clanId) {
    this.clanId = clanId;
  }

  @Override
  public String getIdentifier() {
    return clanId.toString();
  }

  public UUID getClanId() {
    return clanId;
  }

  @Override
  public ActorType getType() {
    return ActorType.CLAN;
  }

  @Override
  public CompletableFuture<String> getName() {
    ClanRepository clanRepository =
        Meybee.getInstance().getProvider(ClanRepository.class);
    // A deleted clan yields a placeholder name and a log line instead of a failed future.
    return clanRepository.getClan(clanId).thenApply(optionalClan -> {
      if (optionalClan.isPresent()) {
        Clan clan = optionalClan.get();
        // For example, a clan named Alpha with tag ALP becomes "Alpha (ALP)".
        return clan.getName() + " (" + clan.getTag() + ')';
      } else {
        Cities.getLogger()
            .info("Tried to get name of deleted clan: " + clanId);
        return "[CLAN DELETED]";
      }
    });
  }

  @Override
  public CompletableFuture<String> getNameFor(Citizen viewer) {
    // The name does not depend on who views it.
    return getName();
  }

  @Override
  public CompletableFuture<Integer> getBalance() {
    // Runs on the database executor and reads only the bank currency. A missing row counts as a
    // balance of 0, and a SQLException completes the future exceptionally as a RuntimeException.
    return CompletableFuture.supplyAsync(() -> {
      try (
          Connection connection = database.getConnection();
          PreparedStatement select = connection.prepareStatement(
              "SELECT value FROM currencies_clan WHERE clan_id=? AND type=?;");
      ) {
        select.setString(1, getIdentifier());
        select.setString(2, Cities.bankCurrency());
        ResultSet resultSet = select.executeQuery();
        if (resultSet.next()) {
          return resultSet.getInt("value");
        } else {
          return 0;
        }
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }, database.getExecutor());
  }

  @Override
  public CompletableFuture<Boolean> subtractFromSender(
      Actor sender,
      Transaction transaction
  ) {
    return CompletableFuture.supplyAsync(() -> {
      try (
          Connection connection = database.getConnection();
          PreparedStatement select = connection.prepareStatement(
              "SELECT value FROM currencies_clan WHERE "
                  + "clan_id=? AND type=? FOR UPDATE;");
          PreparedStatement update = connection.prepareStatement(
              "UPDATE currencies_clan SET value=value+? WHERE "
                  + "clan_id=? AND type=?;");
          PreparedStatement insert = connection.prepareStatement(
              "INSERT INTO currencies_clan "
                  + "(clan_id, type, value) VALUES (?, ?, ?);");
      ) {
        // The row stays locked from the select until the commit, so a concurrent withdrawal
        // waits and then checks the reduced balance.
        connection.setAutoCommit(false);
        select.setString(1, getIdentifier());
        select.setString(2, transaction.getSenderCurrency());
        ResultSet resultSet = select.executeQuery();
        // A missing row or a balance below the amount rolls back and returns false. For example, a
        // balance of 100 with an amount of 150 returns false, while an amount of 100 leaves the
        // row at 0.
        if (resultSet.next()) {
          int value = resultSet.getInt("value");
          if (value >= transaction.getAmount()) {
            // Passes the negated amount so that the shared value=value+? update acts as a debit.
            boolean transferred = finishTransfer(
                -transaction.getAmount(),
                transaction.getSenderCurrency(), update, insert
            );
            connection.commit();
            return transferred;
          }
        }
        connection.rollback();
        return false;
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }, database.getExecutor());
  }

  /**
   * Adds amount to the clan's row for the currency, inserting a row with amount as its value when
   * the update matched none. It returns true whenever it completes; errors arrive only as
   * SQLException.
   */
  private boolean finishTransfer(
      int amount,
      String currency,
      PreparedStatement update,
      PreparedStatement insert
  ) throws SQLException {
    update.setInt(1, amount);
    update.setString(2, getIdentifier());
    update.setString(3, currency);
    if (update.executeUpdate() == 0) {
      insert.setString(1, getIdentifier());
      insert.setString(2, currency);
      insert.setInt(3, amount);
      insert.executeUpdate();
    }
    return true;
  }

  @Override
  public CompletableFuture<Void> transferToReceiver(
      Actor receiver,
      Transaction transaction
  ) {
    // No executor is passed, so this runs on CompletableFuture's default async pool. No explicit
    // commit is issued, so the write depends on the connection's auto-commit setting.
    return CompletableFuture.supplyAsync(() -> {
      try (
          Connection connection = database.getConnection();
          PreparedStatement update = connection.prepareStatement(
              "UPDATE currencies_clan SET value=value+? WHERE "
                  + "clan_id=? AND type=?;");
          PreparedStatement insert = connection.prepareStatement(
              "INSERT INTO currencies_clan (clan_id, type, value) "
                  + "VALUES (?, ?, ?);");
      ) {
        // Credits the receiver currency with no balance check. For example, a clan with no row
        // receiving 50 gets a new row with value 50.
        finishTransfer(
            transaction.getAmount(), transaction.getReceiverCurrency(),
            update, insert
        );
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
      return null;
    });
  }
}

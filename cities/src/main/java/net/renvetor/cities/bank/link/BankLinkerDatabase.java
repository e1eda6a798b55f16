/*
 * Stores bank links as rows of currency_links keyed by owner and target, with one boolean column
 * per BankAccess constant. Each operation opens its own connection and runs as an async task on
 * the database executor. Any SQLException is rethrown unchecked, so callers see it as a failed
 * future rather than an exception at the call site.
 */
package net.renvetor.cities.bank.link;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.bank.BankAccess;
import net.renvetor.meybee.api.database.Database;

public class BankLinkerDatabase implements BankLinker {

  @Inject
  @Named("citybuild")
  private Database database;

  @Override
  public CompletableFuture<BankLink> createLink(Citizen owner,
                                                Citizen target) {
    return CompletableFuture.supplyAsync(() -> {
      try (Connection connection = this.database.getConnection();
        PreparedStatement insert = connection.prepareStatement("INSERT INTO "
                                                               + "currency_links "
                                                               + "(owner, "
                                                               + "target, "
                                                               + "access_withdraw, "
                                                               + "access_log, "
                                                               + "access_settings) VALUES (?, ?, ?, ?, ?);")) {
        insert.setString(1, owner.getIdentifier());
        insert.setString(2, target.getIdentifier());
        Map<BankAccess, Boolean> accessMap = new HashMap<>();
        for (BankAccess access : BankAccess.values()) {
          // Parameters 1 and 2 hold owner and target, so each access goes at its ordinal plus 3;
          // the enum's constant order must therefore match the order of the access columns in the
          // insert.
          insert.setBoolean(access.ordinal() + 3, access.getDefaultValue());
          accessMap.put(access, access.getDefaultValue());
        }
        int result = insert.executeUpdate();
        // A count other than 1 means the row was not stored as expected, so the future fails
        // instead of returning a link with no row behind it.
        if (result != 1) {
          throw new IllegalStateException(
              "insert#executeUpdate returned something else than 1: " + result);
        }
        // The returned link carries the same default flags that were just inserted, so it matches
        // the stored row without a second query.
        return new BankLink(owner.getUniqueId(), target.getUniqueId(),
            accessMap);
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }, this.database.getExecutor());
  }

  @Override
  public CompletableFuture<Set<BankLink>> queryLinks(Citizen owner,
                                                     Citizen target) {
    return CompletableFuture.supplyAsync(() -> {
      // The owner takes precedence and target is ignored when both are given. If both are null,
      // citizen is null and the future fails with a NullPointerException.
      String key = owner != null ? "owner" : "target";
      Citizen citizen = owner != null ? owner : target;
      try (Connection connection = this.database.getConnection();
        PreparedStatement select = connection.prepareStatement(
            "SELECT * FROM currency_links WHERE " + key + "=?;")) {
        select.setString(1, citizen.getIdentifier());
        Set<BankLink> links = new HashSet<>();
        ResultSet resultSet = select.executeQuery();
        while (resultSet.next()) {
          Map<BankAccess, Boolean> accessMap = new EnumMap<>(
              BankAccess.class);
          for (BankAccess access : BankAccess.values()) {
            // The column name comes from the constant's lowercased name with an access_ prefix,
            // the same naming the update statement uses.
            accessMap.put(access, resultSet.getBoolean(
                "access_" + access.name().toLowerCase()));
          }
          // The owner and target columns are parsed back as UUIDs, so each stored value must be a
          // valid UUID string or the future fails.
          links.add(new BankLink(UUID.fromString(resultSet.getString("owner")),
              UUID.fromString(resultSet.getString("target")), accessMap));
        }
        return links;
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
    }, this.database.getExecutor());
  }

  @Override
  public CompletableFuture<Void> disbandLink(BankLink link) {
    return CompletableFuture.supplyAsync(() -> {
      try (Connection connection = this.database.getConnection();
        PreparedStatement delete = connection.prepareStatement(
            "DELETE FROM currency_links WHERE owner=? AND target=?;")) {
        // Every row matching this owner and target pair is removed; if none match, the delete does
        // nothing and the future still completes normally.
        delete.setString(1, link.getOwner().toString());
        delete.setString(2, link.getTarget().toString());
        delete.executeUpdate();
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
      // Void futures still need a supplied value, so null completes them.
      return null;
    }, this.database.getExecutor());
  }

  @Override
  public CompletableFuture<Void> updateLink(BankLink link) {
    return CompletableFuture.supplyAsync(() -> {
      // The SET list is built from the enum, one access_name=? per constant joined by commas, so
      // each new constant needs a matching column.
      String sql = "UPDATE currency_links SET " +
                   Arrays.stream(BankAccess.values())
                       .map(access -> "access_" + access.name().toLowerCase() +
                                      "=?")
                       .collect(Collectors.joining(", ")) +
                   " WHERE owner=? AND target=?;";
      try (Connection connection = this.database.getConnection();
        PreparedStatement update = connection.prepareStatement(sql)) {
        // Access parameters take indexes 1 to N in enum order, then owner and target take N+1 and
        // N+2; with three constants that puts owner at 4 and target at 5.
        int index = 1;
        for (BankAccess access : BankAccess.values()) {
          // test returns false for accesses missing from the link's map, so they are stored as
          // false.
          update.setBoolean(index++, link.test(access));
        }
        update.setString(index++, link.getOwner().toString());
        update.setString(index, link.getTarget().toString());
        update.executeUpdate();
      } catch (SQLException e) {
        throw new RuntimeException(e);
      }
      return null;
    }, this.database.getExecutor());
  }
}

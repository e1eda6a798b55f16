/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope.publisher;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.user.scope.UserScope;

import org.jetbrains.annotations.NotNull;

/**
 * Runs load_ and publish_ on a connection to the named database, on its executor. An
 * SQLException fails the returned future.
 */
public abstract class DatabasePublisher<T> implements Publisher<T> {

  private final String databaseName;

  protected DatabasePublisher(String databaseName) {
    this.databaseName = databaseName;
  }

  public abstract void publish_(Connection connection, UserScope<T> userScope, T value)
      throws SQLException;

  public abstract T load_(Connection connection, UserScope<T> userScope) throws SQLException;

  @Override
  @NotNull
  public CompletableFuture<Void> publish(UserScope<T> userScope, T value) {
    final Database database = database();
    return CompletableFuture.runAsync(() -> {
      try (Connection connection = database.getConnection()) {
        publish_(connection, userScope, value);
      } catch (SQLException exception) {
        throw new CompletionException(exception);
      }
    }, database.getExecutor());
  }

  @Override
  @NotNull
  public CompletableFuture<T> load(@NotNull UserScope<T> userScope) {
    final Database database = database();
    return CompletableFuture.supplyAsync(() -> {
      try (Connection connection = database.getConnection()) {
        return load_(connection, userScope);
      } catch (SQLException exception) {
        throw new CompletionException(exception);
      }
    }, database.getExecutor());
  }

  @Override
  @NotNull
  public PublisherType getType() {
    return PublisherType.DATABASE;
  }

  private Database database() {
    return Meybee.getInstance().getProvider(DatabaseProvider.class).getDatabase(databaseName);
  }
}

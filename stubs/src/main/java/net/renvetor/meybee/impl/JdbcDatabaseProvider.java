/*
 * Stand-in: implementation of the Meybee API's DatabaseProvider, written from this project's
 * callers. JDBC connections to MariaDB; settings are the system properties meybee.database.url
 * (default jdbc:mariadb://localhost:3306/), meybee.database.user and meybee.database.password
 * (default meybee/meybee).
 */
package net.renvetor.meybee.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.database.DatabaseProvider;
import net.renvetor.meybee.api.future.Futures;

public class JdbcDatabaseProvider implements DatabaseProvider {

  private final String url;
  private final String user;
  private final String password;
  private final Map<String, Database> databases = new ConcurrentHashMap<>();

  public JdbcDatabaseProvider() {
    this.url = System.getProperty("meybee.database.url", "jdbc:mariadb://localhost:3306/");
    this.user = System.getProperty("meybee.database.user", "meybee");
    this.password = System.getProperty("meybee.database.password", "meybee");
  }

  /**
   * Creates the database if it is missing and runs the classpath resource name.sql (statements
   * split on ';') when there is one, once per name.
   */
  @Override
  public Database getDatabase(String name) {
    if (!name.matches("[A-Za-z0-9_]+")) {
      throw new IllegalArgumentException("database name: " + name);
    }
    return databases.computeIfAbsent(name, this::create);
  }

  private Database create(String name) {
    try {
      try (Connection connection = DriverManager.getConnection(url, user, password);
           Statement statement = connection.createStatement()) {
        statement.executeUpdate("CREATE DATABASE IF NOT EXISTS `" + name + "`");
      }
      final Database database = new JdbcDatabase(urlOf(name));
      final String schema = readResource(name + ".sql");
      if (schema != null) {
        try (Connection connection = database.getConnection();
             Statement statement = connection.createStatement()) {
          for (String sql : schema.split(";")) {
            if (!sql.isBlank()) {
              statement.execute(sql);
            }
          }
        }
      }
      return database;
    } catch (SQLException exception) {
      throw new IllegalStateException("database " + name, exception);
    }
  }

  /** The URL with the database name put in front of any query part. */
  private String urlOf(String name) {
    final int query = url.indexOf('?');
    final String base = query < 0 ? url : url.substring(0, query);
    final String params = query < 0 ? "" : url.substring(query);
    return base + (base.endsWith("/") ? "" : "/") + name + params;
  }

  private static String readResource(String resource) {
    try (InputStream in = JdbcDatabaseProvider.class.getClassLoader().getResourceAsStream(resource)) {
      return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException exception) {
      throw new UncheckedIOException(exception);
    }
  }

  private class JdbcDatabase implements Database {

    private final String databaseUrl;

    JdbcDatabase(String databaseUrl) {
      this.databaseUrl = databaseUrl;
    }

    @Override
    public Connection getConnection() throws SQLException {
      return DriverManager.getConnection(databaseUrl, user, password);
    }

    /** The shared async executor. */
    @Override
    public Executor getExecutor() {
      return Futures.asyncExecutor();
    }
  }
}

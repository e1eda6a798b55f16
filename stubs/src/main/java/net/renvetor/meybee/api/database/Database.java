/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Executor;

/** One named database. */
public interface Database {

  /** A new connection to this database; the caller closes it. */
  Connection getConnection() throws SQLException;

  /** The executor to run this database's work on. */
  Executor getExecutor();
}

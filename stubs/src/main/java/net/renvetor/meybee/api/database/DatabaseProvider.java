/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.database;

public interface DatabaseProvider {

  /** The database of that name, created (with its schema) on first use. */
  Database getDatabase(String name);
}

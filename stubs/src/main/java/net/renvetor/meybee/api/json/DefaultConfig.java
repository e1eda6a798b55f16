/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.json;

/** A config that fills its own defaults when no file exists yet. */
public interface DefaultConfig {

  void setDefaultValues();
}

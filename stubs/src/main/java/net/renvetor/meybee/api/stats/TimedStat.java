/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.stats;

import java.time.LocalDate;

/** Day keys for daily statistics. */
public final class TimedStat {

  private TimedStat() {
  }

  /** The same key all day long: the local date as days since 1970-01-01. */
  public static long getToday() {
    return LocalDate.now().toEpochDay();
  }
}

/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.playtime;

/** A player's play time for one scope name; the platform's data. */
public class PlayTime {

  private final long totalTime;

  public PlayTime(long totalTime) {
    this.totalTime = totalTime;
  }

  public static UserPlayTimeScopeKey createScopeKey(String name) {
    return new UserPlayTimeScopeKey(name);
  }

  /** In milliseconds. */
  public long getTotalTime() {
    return totalTime;
  }
}

/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.playtime;

import net.renvetor.meybee.api.user.scope.UserScopeKey;

/** The key of a play time scope; the platform loads it. */
public class UserPlayTimeScopeKey extends UserScopeKey<PlayTime> {

  public UserPlayTimeScopeKey(String name) {
    super("playtime-" + name, PlayTime.class);
  }
}

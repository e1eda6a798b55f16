/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.info;

import java.util.UUID;

/** A player's id and display name, known whether the player is online or not. */
public class OfflineUserData {

  private final UUID uniqueId;
  private final String displayName;

  public OfflineUserData(UUID uniqueId, String displayName) {
    this.uniqueId = uniqueId;
    this.displayName = displayName;
  }

  public UUID getUniqueId() {
    return uniqueId;
  }

  public String getDisplayName() {
    return displayName;
  }
}

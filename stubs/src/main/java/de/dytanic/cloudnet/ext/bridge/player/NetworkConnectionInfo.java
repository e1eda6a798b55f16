/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge.player;

import java.util.UUID;

/** A player's connection. */
public class NetworkConnectionInfo {

  private final UUID uniqueId;

  public NetworkConnectionInfo(UUID uniqueId) {
    this.uniqueId = uniqueId;
  }

  public UUID getUniqueId() {
    return uniqueId;
  }
}

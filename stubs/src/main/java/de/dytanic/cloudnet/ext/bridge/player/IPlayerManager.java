/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge.player;

import de.dytanic.cloudnet.ext.bridge.player.executor.PlayerExecutor;

import java.util.UUID;

public interface IPlayerManager {

  /** The online player, or null when the player is offline. */
  ICloudPlayer getOnlinePlayer(UUID uniqueId);

  PlayerExecutor getPlayerExecutor(UUID uniqueId);
}

/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge.player.executor;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;

import java.util.UUID;

/** Acts on a player wherever the player is; does nothing while the player is offline. */
public class PlayerExecutor {

  private final UUID uniqueId;

  public PlayerExecutor(UUID uniqueId) {
    this.uniqueId = uniqueId;
  }

  /** Moves the player to the named service. */
  public void connect(String serviceName) {
    CloudNet.getInstance().movePlayer(uniqueId, serviceName);
  }

  /** Sends a chat line to the player (recorded on the player). */
  public void sendChatMessage(String message) {
    final ICloudPlayer player = CloudNet.getInstance().getServicesRegistry()
        .getFirstService(IPlayerManager.class).getOnlinePlayer(uniqueId);
    if (player != null) {
      player.getChatMessages().add(message);
    }
  }
}

/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge.player;

import de.dytanic.cloudnet.ext.bridge.player.executor.PlayerExecutor;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** An online player; the chat lines sent to it are kept in memory. */
public class ICloudPlayer {

  private final UUID uniqueId;
  private volatile NetworkServiceInfo connectedService;
  private final List<String> chatMessages = new CopyOnWriteArrayList<>();

  public ICloudPlayer(UUID uniqueId, NetworkServiceInfo connectedService) {
    this.uniqueId = uniqueId;
    this.connectedService = connectedService;
  }

  public UUID getUniqueId() {
    return uniqueId;
  }

  /** The service the player is on, or null. */
  public NetworkServiceInfo getConnectedService() {
    return connectedService;
  }

  /** Host side: the player is now on this service. */
  public void setConnectedService(NetworkServiceInfo connectedService) {
    this.connectedService = connectedService;
  }

  public PlayerExecutor getPlayerExecutor() {
    return new PlayerExecutor(uniqueId);
  }

  /** Host side: the chat lines sent to this player, oldest first. */
  public List<String> getChatMessages() {
    return chatMessages;
  }
}

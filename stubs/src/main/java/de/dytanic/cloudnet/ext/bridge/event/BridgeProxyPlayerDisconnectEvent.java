/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge.event;

import de.dytanic.cloudnet.ext.bridge.player.NetworkConnectionInfo;

/** A player left the network. */
public class BridgeProxyPlayerDisconnectEvent {

  private final NetworkConnectionInfo networkConnectionInfo;

  public BridgeProxyPlayerDisconnectEvent(NetworkConnectionInfo networkConnectionInfo) {
    this.networkConnectionInfo = networkConnectionInfo;
  }

  public NetworkConnectionInfo getNetworkConnectionInfo() {
    return networkConnectionInfo;
  }
}

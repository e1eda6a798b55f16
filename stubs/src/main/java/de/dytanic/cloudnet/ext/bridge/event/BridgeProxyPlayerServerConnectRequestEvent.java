/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge.event;

import de.dytanic.cloudnet.ext.bridge.player.NetworkConnectionInfo;
import de.dytanic.cloudnet.ext.bridge.player.NetworkServiceInfo;

/** A player asks the proxy to move to another service; fired before the move. */
public class BridgeProxyPlayerServerConnectRequestEvent {

  private final NetworkConnectionInfo networkConnectionInfo;
  private final NetworkServiceInfo networkServiceInfo;

  public BridgeProxyPlayerServerConnectRequestEvent(NetworkConnectionInfo networkConnectionInfo,
      NetworkServiceInfo networkServiceInfo) {
    this.networkConnectionInfo = networkConnectionInfo;
    this.networkServiceInfo = networkServiceInfo;
  }

  /** The player. */
  public NetworkConnectionInfo getNetworkConnectionInfo() {
    return networkConnectionInfo;
  }

  /** The target service. */
  public NetworkServiceInfo getNetworkServiceInfo() {
    return networkServiceInfo;
  }
}

/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge.player;

import de.dytanic.cloudnet.driver.service.ServiceId;

/** A service as seen from a player's connection. */
public class NetworkServiceInfo {

  private final ServiceId serviceId;

  public NetworkServiceInfo(ServiceId serviceId) {
    this.serviceId = serviceId;
  }

  public ServiceId getServiceId() {
    return serviceId;
  }

  public String getServerName() {
    return serviceId.getName();
  }
}

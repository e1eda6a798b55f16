/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.event.events.service;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

public class CloudServiceStartEvent {

  private final ServiceInfoSnapshot serviceInfo;

  public CloudServiceStartEvent(ServiceInfoSnapshot serviceInfo) {
    this.serviceInfo = serviceInfo;
  }

  public ServiceInfoSnapshot getServiceInfo() {
    return serviceInfo;
  }
}

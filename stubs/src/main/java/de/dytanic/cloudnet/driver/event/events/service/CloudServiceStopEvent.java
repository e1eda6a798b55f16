/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.event.events.service;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

public class CloudServiceStopEvent {

  private final ServiceInfoSnapshot serviceInfo;

  public CloudServiceStopEvent(ServiceInfoSnapshot serviceInfo) {
    this.serviceInfo = serviceInfo;
  }

  public ServiceInfoSnapshot getServiceInfo() {
    return serviceInfo;
  }
}

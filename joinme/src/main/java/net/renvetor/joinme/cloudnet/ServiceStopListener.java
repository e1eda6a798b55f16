/*
 * Forwards each CloudNet service-stop event to the shared RequestProcess, passing the stopped
 * service's unique id.
 */
package net.renvetor.joinme.cloudnet;

import de.dytanic.cloudnet.driver.event.EventListener;
import de.dytanic.cloudnet.driver.event.events.service.CloudServiceStopEvent;

import net.renvetor.joinme.cloudnet.process.RequestProcess;

public class ServiceStopListener {

  private final RequestProcess process;

  public ServiceStopListener(RequestProcess process) {
    this.process = process;
  }

  @EventListener
  public void onStop(CloudServiceStopEvent event) {
    process.onServerStop(event.getServiceInfo().getServiceId().getUniqueId());
  }
}

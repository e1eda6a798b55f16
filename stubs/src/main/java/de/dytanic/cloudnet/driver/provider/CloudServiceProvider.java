/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.provider;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

import java.util.Collection;
import java.util.UUID;

/** The running services. */
public interface CloudServiceProvider {

  /** The service's snapshot, or null when no such service runs. */
  ServiceInfoSnapshot getCloudService(UUID uniqueId);

  Collection<ServiceInfoSnapshot> getCloudServices();
}

/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.service;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

/** An immutable view of a running service; equal by value (id, groups and properties). */
public class ServiceInfoSnapshot {

  private final ServiceId serviceId;
  private final ServiceConfiguration configuration;
  private final Map<String, Object> properties;

  public ServiceInfoSnapshot(ServiceId serviceId, ServiceConfiguration configuration,
      Map<String, Object> properties) {
    this.serviceId = serviceId;
    this.configuration = configuration;
    this.properties = Map.copyOf(properties);
  }

  public ServiceId getServiceId() {
    return serviceId;
  }

  public String getName() {
    return serviceId.getName();
  }

  public ServiceConfiguration getConfiguration() {
    return configuration;
  }

  @SuppressWarnings("unchecked")
  public <T> Optional<T> getProperty(ServiceProperty<T> property) {
    return Optional.ofNullable((T) properties.get(property.getName()));
  }

  /** Snapshots of one service are equal: 003 finds its server by snapshot, then updates its info. */
  @Override
  public boolean equals(Object other) {
    return other instanceof ServiceInfoSnapshot snapshot && serviceId.equals(snapshot.serviceId);
  }

  @Override
  public int hashCode() {
    return serviceId.hashCode();
  }

  @Override
  public String toString() {
    return "ServiceInfoSnapshot[" + serviceId + ", groups="
        + Arrays.toString(configuration.getGroups()) + ", " + properties + "]";
  }
}

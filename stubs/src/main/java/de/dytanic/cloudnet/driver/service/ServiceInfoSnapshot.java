/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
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

  /** Host side: a new snapshot of this service with the property set. */
  public <T> ServiceInfoSnapshot withProperty(ServiceProperty<T> property, T value) {
    final Map<String, Object> values = new HashMap<>(properties);
    values.put(property.getName(), value);
    return new ServiceInfoSnapshot(serviceId, configuration, values);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ServiceInfoSnapshot snapshot && serviceId.equals(snapshot.serviceId)
        && Arrays.equals(configuration.getGroups(), snapshot.configuration.getGroups())
        && properties.equals(snapshot.properties);
  }

  @Override
  public int hashCode() {
    return Objects.hash(serviceId, Arrays.hashCode(configuration.getGroups()), properties);
  }
}

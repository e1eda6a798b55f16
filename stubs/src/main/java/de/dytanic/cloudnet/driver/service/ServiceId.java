/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.service;

import java.util.Objects;
import java.util.UUID;

public class ServiceId {

  private final String name;
  private final UUID uniqueId;

  public ServiceId(String name, UUID uniqueId) {
    this.name = name;
    this.uniqueId = uniqueId;
  }

  public String getName() {
    return name;
  }

  public UUID getUniqueId() {
    return uniqueId;
  }

  /** The name up to its last '-' ("Lobby-1" is of task "Lobby"); the whole name without one. */
  public String getTaskName() {
    final int dash = name.lastIndexOf('-');
    return dash < 0 ? name : name.substring(0, dash);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ServiceId serviceId && name.equals(serviceId.name)
        && uniqueId.equals(serviceId.uniqueId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, uniqueId);
  }

  @Override
  public String toString() {
    return name + "#" + uniqueId;
  }
}

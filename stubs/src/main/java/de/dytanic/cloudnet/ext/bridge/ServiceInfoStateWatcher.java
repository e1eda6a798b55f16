/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge;

import de.dytanic.cloudnet.common.collection.Pair;
import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.driver.event.EventListener;
import de.dytanic.cloudnet.driver.event.events.service.CloudServiceInfoUpdateEvent;
import de.dytanic.cloudnet.driver.event.events.service.CloudServiceStartEvent;
import de.dytanic.cloudnet.driver.event.events.service.CloudServiceStopEvent;
import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the watched services with their state. Once registered with the event manager, it updates
 * the map on service start, update and stop, and calls handleUpdate after each change. A full
 * service (players at or above a positive MAX_PLAYERS) is shown as FULL when shouldShowFullServices,
 * else left out.
 */
public abstract class ServiceInfoStateWatcher {

  private final Map<UUID, Pair<ServiceInfoSnapshot, ServiceInfoState>> services =
      new ConcurrentHashMap<>();

  /** Adds the services running now that pass shouldWatchService, without calling handleUpdate. */
  protected void includeExistingServices() {
    for (ServiceInfoSnapshot snapshot : CloudNetDriver.getInstance().getCloudServiceProvider()
        .getCloudServices()) {
      put(snapshot);
    }
  }

  public Map<UUID, Pair<ServiceInfoSnapshot, ServiceInfoState>> getServices() {
    return services;
  }

  protected abstract void handleUpdate();

  protected boolean shouldWatchService(ServiceInfoSnapshot serviceInfoSnapshot) {
    return true;
  }

  protected boolean shouldShowFullServices() {
    return false;
  }

  @EventListener
  public void handleServiceStart(CloudServiceStartEvent event) {
    if (put(event.getServiceInfo())) {
      handleUpdate();
    }
  }

  @EventListener
  public void handleServiceUpdate(CloudServiceInfoUpdateEvent event) {
    if (put(event.getServiceInfo())) {
      handleUpdate();
    }
  }

  @EventListener
  public void handleServiceStop(CloudServiceStopEvent event) {
    if (services.remove(event.getServiceInfo().getServiceId().getUniqueId()) != null) {
      handleUpdate();
    }
  }

  /** Whether the watched services changed. */
  private boolean put(ServiceInfoSnapshot snapshot) {
    final UUID uniqueId = snapshot.getServiceId().getUniqueId();
    if (!shouldWatchService(snapshot)) {
      return false;
    }
    final boolean full = isFull(snapshot);
    if (full && !shouldShowFullServices()) {
      return services.remove(uniqueId) != null;
    }
    services.put(uniqueId,
        new Pair<>(snapshot, full ? ServiceInfoState.FULL : ServiceInfoState.ONLINE));
    return true;
  }

  private static boolean isFull(ServiceInfoSnapshot snapshot) {
    final int maxPlayers = snapshot.getProperty(BridgeServiceProperty.MAX_PLAYERS).orElse(0);
    final int players = snapshot.getProperty(BridgeServiceProperty.PLAYERS).map(Collection::size)
        .orElse(0);
    return maxPlayers > 0 && players >= maxPlayers;
  }

  public enum ServiceInfoState {
    STOPPED, STARTING, ONLINE, FULL
  }
}

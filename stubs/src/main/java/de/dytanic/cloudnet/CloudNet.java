/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet;

import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.driver.event.events.service.CloudServiceInfoUpdateEvent;
import de.dytanic.cloudnet.driver.event.events.service.CloudServiceStartEvent;
import de.dytanic.cloudnet.driver.event.events.service.CloudServiceStopEvent;
import de.dytanic.cloudnet.driver.provider.CloudServiceProvider;
import de.dytanic.cloudnet.driver.service.ServiceConfiguration;
import de.dytanic.cloudnet.driver.service.ServiceId;
import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;
import de.dytanic.cloudnet.driver.service.ServiceProperty;
import de.dytanic.cloudnet.ext.bridge.event.BridgeProxyPlayerDisconnectEvent;
import de.dytanic.cloudnet.ext.bridge.event.BridgeProxyPlayerServerConnectRequestEvent;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;
import de.dytanic.cloudnet.ext.bridge.player.NetworkConnectionInfo;
import de.dytanic.cloudnet.ext.bridge.player.NetworkServiceInfo;
import de.dytanic.cloudnet.ext.bridge.player.executor.PlayerExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The node: one instance, also given by {@link CloudNetDriver#getInstance()}. Running services and
 * online players live in memory; the host adds and removes them with the methods marked "host
 * side", which fire the events listeners take, synchronously.
 */
public class CloudNet extends CloudNetDriver {

  private static final CloudNet INSTANCE = new CloudNet();

  private final Map<String, ServiceInfoSnapshot> services = new ConcurrentHashMap<>();
  private final Map<UUID, ICloudPlayer> players = new ConcurrentHashMap<>();

  private final CloudServiceProvider cloudServiceProvider = new CloudServiceProvider() {
    @Override
    public ServiceInfoSnapshot getCloudService(UUID uniqueId) {
      for (ServiceInfoSnapshot snapshot : services.values()) {
        if (snapshot.getServiceId().getUniqueId().equals(uniqueId)) {
          return snapshot;
        }
      }
      return null;
    }

    @Override
    public Collection<ServiceInfoSnapshot> getCloudServices() {
      return new ArrayList<>(services.values());
    }
  };

  private CloudNet() {
    getServicesRegistry().registerService(IPlayerManager.class, new IPlayerManager() {
      @Override
      public ICloudPlayer getOnlinePlayer(UUID uniqueId) {
        return players.get(uniqueId);
      }

      @Override
      public PlayerExecutor getPlayerExecutor(UUID uniqueId) {
        return new PlayerExecutor(uniqueId);
      }
    });
  }

  public static CloudNet getInstance() {
    return INSTANCE;
  }

  @Override
  public CloudServiceProvider getCloudServiceProvider() {
    return cloudServiceProvider;
  }

  /**
   * Host side: a service of that name and groups runs now (a new unique id; one of the same name
   * is unregistered first). Fires CloudServiceStartEvent.
   */
  public void registerService(String name, String... groups) {
    unregisterService(name);
    final ServiceInfoSnapshot snapshot = new ServiceInfoSnapshot(
        new ServiceId(name, UUID.randomUUID()), new ServiceConfiguration(groups), Map.of());
    services.put(name, snapshot);
    getEventManager().callEvent(new CloudServiceStartEvent(snapshot));
  }

  /** Host side: the service stopped. Fires CloudServiceStopEvent when it was running. */
  public void unregisterService(String name) {
    final ServiceInfoSnapshot snapshot = services.remove(name);
    if (snapshot != null) {
      getEventManager().callEvent(new CloudServiceStopEvent(snapshot));
    }
  }

  /**
   * Host side: sets a property of a running service, which gets a new snapshot. Fires
   * CloudServiceInfoUpdateEvent.
   */
  public <T> void setServiceProperty(String name, ServiceProperty<T> property, T value) {
    final ServiceInfoSnapshot snapshot = running(name).withProperty(property, value);
    services.put(name, snapshot);
    getEventManager().callEvent(new CloudServiceInfoUpdateEvent(snapshot));
  }

  /** Host side: the player is online, on the named running service. Fires no event. */
  public void addPlayer(UUID uniqueId, String serviceName) {
    players.put(uniqueId, new ICloudPlayer(uniqueId, serviceInfo(serviceName)));
  }

  /**
   * Host side: moves an online player to the named service. Fires
   * BridgeProxyPlayerServerConnectRequestEvent while the player is still on the old service.
   * Does nothing when the player is offline or the service does not run.
   */
  public void movePlayer(UUID uniqueId, String serviceName) {
    final ICloudPlayer player = players.get(uniqueId);
    if (player == null || !services.containsKey(serviceName)) {
      return;
    }
    final NetworkServiceInfo target = serviceInfo(serviceName);
    getEventManager().callEvent(new BridgeProxyPlayerServerConnectRequestEvent(
        new NetworkConnectionInfo(uniqueId), target));
    player.setConnectedService(target);
  }

  /** Host side: the player left the network. Fires BridgeProxyPlayerDisconnectEvent. */
  public void disconnectPlayer(UUID uniqueId) {
    if (players.remove(uniqueId) != null) {
      getEventManager().callEvent(
          new BridgeProxyPlayerDisconnectEvent(new NetworkConnectionInfo(uniqueId)));
    }
  }

  private NetworkServiceInfo serviceInfo(String serviceName) {
    return new NetworkServiceInfo(running(serviceName).getServiceId());
  }

  private ServiceInfoSnapshot running(String name) {
    final ServiceInfoSnapshot snapshot = services.get(name);
    if (snapshot == null) {
      throw new IllegalArgumentException("no service " + name);
    }
    return snapshot;
  }
}

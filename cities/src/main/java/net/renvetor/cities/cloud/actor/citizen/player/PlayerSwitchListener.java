/*
 * Watches proxy events to tell when a player leaves the cities cluster and stops their citizen
 * session then. For 20 seconds it also remembers the target of any switch between two cluster
 * servers. ServerPlayerDataService reads that record through findSwitch to decide whether to wait
 * for the previous server's data. A server counts as part of the cluster when ServerService finds
 * its name.
 */
package net.renvetor.cities.cloud.actor.citizen.player;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.inject.Inject;

import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.driver.event.EventListener;
import de.dytanic.cloudnet.ext.bridge.event.BridgeProxyPlayerDisconnectEvent;
import de.dytanic.cloudnet.ext.bridge.event.BridgeProxyPlayerServerConnectRequestEvent;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;
import de.dytanic.cloudnet.ext.bridge.player.NetworkConnectionInfo;
import de.dytanic.cloudnet.ext.bridge.player.NetworkServiceInfo;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.session.CitizenSessionService;
import net.renvetor.cities.cluster.ServerService;

public class PlayerSwitchListener {

    /**
     * An entry lapses 20 seconds after it is written, so a switch only counts as recent within
     * that window.
     */
    private final Cache<UUID, NetworkServiceInfo> serviceCache = CacheBuilder.newBuilder()
            .expireAfterWrite(20, TimeUnit.SECONDS)
            .build();

    @Inject
    private ServerService serverService;

    @Inject
    private CitizenSessionService sessionService;

    @Inject
    private ActorRepository actorRepository;

    public PlayerSwitchListener() {
        // Registering here means the instance receives CloudNet events as soon as it is
        // constructed.
        CloudNetDriver.getInstance().getEventManager().registerListener(this);
    }

    @EventListener
    public void onSwitch(BridgeProxyPlayerServerConnectRequestEvent event) {
        NetworkConnectionInfo connectionInfo = event.getNetworkConnectionInfo();
        NetworkServiceInfo serviceInfo = event.getNetworkServiceInfo();

        IPlayerManager playerManager = CloudNetDriver.getInstance().getServicesRegistry().getFirstService(IPlayerManager.class);
        ICloudPlayer onlinePlayer = playerManager.getOnlinePlayer(connectionInfo.getUniqueId());

        // With no online player or no current service, as on a first connection, there is no
        // switch to track.
        if (onlinePlayer == null) return;

        NetworkServiceInfo connectedService = onlinePlayer.getConnectedService();

        if (connectedService == null) return;

        boolean isConnectedServerInCluster = this.serverService.findServer(connectedService.getServerName()).isPresent();
        boolean isTargetServerInCluster = this.serverService.findServer(serviceInfo.getServerName()).isPresent();

        // Moving from the cluster to a server outside it ends the session, while moving into the
        // cluster from outside records nothing.
        if (isConnectedServerInCluster && !isTargetServerInCluster) {
            this.notifyClusterLeave(onlinePlayer.getUniqueId());
        }

        if (isConnectedServerInCluster && isTargetServerInCluster) {
            this.serviceCache.put(connectionInfo.getUniqueId(), serviceInfo);
        }

    }

    @EventListener
    public void onQuit(BridgeProxyPlayerDisconnectEvent event) {
        // Every proxy disconnect is treated as leaving the cluster, whichever server the player
        // was on.
        this.notifyClusterLeave(event.getNetworkConnectionInfo().getUniqueId());
    }

    public Optional<NetworkServiceInfo> findSwitch(UUID player) {
        NetworkServiceInfo serviceInfo = this.serviceCache.getIfPresent(player);

        return Optional.ofNullable(serviceInfo);
    }

    private void notifyClusterLeave(UUID player) {
        Citizen citizen = this.actorRepository.getCitizen(player);

        Cities.getLogger().info("Player " + citizen.getIdentifier() + " left the cities cluster!");

        // The session is stopped only if one exists, so repeated leave notices, e.g. a switch out
        // followed by a quit, stop it only once.
        if (citizen.findSession().isPresent()) {
            this.sessionService.stopSession(citizen);
        }
    }

}

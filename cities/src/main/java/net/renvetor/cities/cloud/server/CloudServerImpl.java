/*
 * Adds player-based matching to the base server, so a reference naming a player resolves to
 * whichever server the CloudNet player manager reports that player is connected to. Name
 * references still match on the service name.
 */
package net.renvetor.cities.cloud.server;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;
import de.dytanic.cloudnet.ext.bridge.player.NetworkServiceInfo;

import net.renvetor.cities.cluster.ServerImpl;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerReferenceImpl;
import net.renvetor.cities.cluster.ServerReferencePlayer;
import net.renvetor.cities.cluster.ServerType;

public class CloudServerImpl extends ServerImpl {

    @AssistedInject
    public CloudServerImpl(@Assisted ServiceInfoSnapshot infoSnapshot,
                           @Assisted ServerType type) {
        super(infoSnapshot, type);
    }

    @Override
    public boolean matches(ServerReference reference) {
        // This override replaces the base method, so the name comparison is repeated here.
        if (reference instanceof ServerReferenceImpl serverReference) {
            return serverReference.getName().equals(infoSnapshot.getServiceId().getName());
        } else if (reference instanceof ServerReferencePlayer referencePlayer) {
            // Fetched from the CloudNet services registry on every call.
            IPlayerManager playerManager =
                    CloudNet.getInstance().getServicesRegistry().getFirstService(IPlayerManager.class);
            ICloudPlayer player = playerManager.getOnlinePlayer(referencePlayer.getPlayer());

            // An offline player, or one with no connected service, falls through to false.
            if (player != null) {
                NetworkServiceInfo serviceInfo = player.getConnectedService();
                if (serviceInfo != null) {
                    // Compared by unique id rather than by name, so a service with the same name
                    // but a new id does not match.
                    return serviceInfo.getServiceId().getUniqueId().equals(infoSnapshot.getServiceId().getUniqueId());
                }
            }
        }

        return false;
    }
}

/*
 * Holds the cloud's view of one citizen's session: the citizen, the server it is on, a rough
 * location and a vanish flag. Moving the citizen does not change the held server; connectTo and
 * teleportTo find the target server through the injected server service and send it a
 * send-to-location packet. setVanished updates the local flag and then broadcasts the change to
 * the cluster, while setVanishedLocal only updates the flag. Equality and hash depend only on the
 * citizen.
 */
package net.renvetor.cities.cloud.actor.citizen.session;

import com.google.common.base.MoreObjects;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Objects;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.cluster.Server;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.location.Location;
import net.renvetor.cities.location.SendToLocationPacket;

public class ServerCitizenSession implements CitizenSession {

    private final Citizen citizen;
    private Server server;
    private Location roughLocation;
    private boolean vanished;
    @Inject private CloudServerService serverService;
    @Inject private PacketFactory packetFactory;

    @AssistedInject
    public ServerCitizenSession(@Assisted Citizen citizen, @Assisted Server server) {
        this.citizen = citizen;
        this.server = server;
    }

    @Override
    public Citizen getCitizen() {
        return citizen;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public void setServer(Server server) {
        this.server = server;
    }

    @Override
    public void connectTo(Server server) {
        // Delegates to teleportTo with the server's spawn location, so the server field is not
        // touched here; it changes only through setServer.
        this.teleportTo(server.getSpawnLocation());
    }

    @Override
    public Location getRoughLocation() {
        return this.roughLocation;
    }

    @Override
    public void setRoughLocation(Location location) {
        this.roughLocation = location;
    }

    @Override
    public void teleportTo(Location location) {
        // If the location's server reference cannot be resolved, this throws a
        // NullPointerException whose message is the reference's string form, and no packet is
        // built or sent.
        Server destination = this.serverService.resolve(location.getServer()).orElseThrow(() -> new NullPointerException(location.getServer().toString()));

        SendToLocationPacket packet = this.packetFactory.createSendToLocation(this.citizen.getUniqueId(), location);
        this.serverService.sendPacket(destination, packet);
    }

    @Override
    public boolean isVanished() {
        return this.vanished;
    }

    @Override
    public void setVanished(boolean vanished) {
        // The local flag is set before the broadcast, so it already holds the new value if the
        // broadcast throws.
        this.setVanishedLocal(vanished);

        this.serverService.broadcastPacket(this.packetFactory.createCitizenSessionSetVanish(this.citizen.getUniqueId(), vanished));
    }

    @Override
    public void setVanishedLocal(boolean vanished) {
        this.vanished = vanished;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerCitizenSession that = (ServerCitizenSession) o;
        // Two sessions for the same citizen are equal whatever their server, location or vanish
        // state.
        return Objects.equals(this.getCitizen(), that.getCitizen());
    }

    @Override public int hashCode() {
        return Objects.hash(this.getCitizen());
    }

    @Override public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("citizen", this.citizen)
                .add("server", this.server)
                .add("vanished", this.vanished)
                .toString();
    }
}

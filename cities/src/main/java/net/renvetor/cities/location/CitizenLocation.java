/*
 * Represents a destination that is wherever a given citizen is, identified only by that player's
 * UUID. The server reference is derived from the UUID through ServerReferencePlayer, so only the
 * UUID goes on the wire and the reference is rebuilt on read.
 */
package net.renvetor.cities.location;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.UUID;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerReferencePlayer;
import net.renvetor.meybee.api.protocol.PacketContext;

public class CitizenLocation implements Location {

    private final ServerReference server;

    private final UUID citizen;

    @AssistedInject
    public CitizenLocation(@Assisted UUID citizen) {
        this.server = new ServerReferencePlayer(citizen);
        this.citizen = citizen;
    }

    /**
     * Rebuilds the location from a packet; the UUID has to be read and assigned before the server
     * reference is built from it.
     */
    @AssistedInject
    public CitizenLocation(@Assisted PacketContext context) {
        this.citizen = context.readUUID();
        this.server = new ServerReferencePlayer(citizen);
    }

    @Override
    public ServerReference getServer() {
        return server;
    }

    public UUID getCitizen() {
        return citizen;
    }

    @Override
    public Location getSafeLocation() {
        return this;
    }

    @Override
    public void write(PacketContext context) {
        // Writes only the UUID; the PacketContext constructor reads it back and recomputes the
        // server reference, so the two must stay in step.
        context.writeUUID(citizen);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("citizen", citizen)
                .toString();
    }
}

package net.renvetor.cities.farm;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.PacketContext;

/**
 * A farm world on a server, without coordinates. Its wire form is the server reference followed by
 * the farm world id.
 */
public class FarmWorldLocation implements Location {

    private final ServerReference server;

    private final int farmId;

    @AssistedInject
    public FarmWorldLocation(@Assisted ServerReference server, @Assisted int farmId) {
        this.server = server;
        this.farmId = farmId;
    }

    @AssistedInject
    public FarmWorldLocation(@Assisted PacketContext context) {
        // Must mirror write(): the server first, then the id.
        this.server = context.read(ServerReference.class);
        this.farmId = context.readInt();
    }

    @Override
    public Location getSafeLocation() {
        return this;
    }

    @Override
    public void write(PacketContext context) {
        context.write(this.server, ServerReference.class);
        context.writeInt(this.farmId);
    }

    @Override
    public ServerReference getServer() {
        return server;
    }

    public int getFarmId() {
        return farmId;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("server", server)
                .add("farmId", farmId)
                .toString();
    }
}

package net.renvetor.cities.farm;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.PacketContext;

/**
 * A point in a farm world on a server, with the view direction. The world is named by its farm
 * world id, since a reset replaces the world behind the id.
 */
public class FarmWorldExactLocation implements Location {

    private final ServerReference server;

    private final int worldId;

    private final double x;

    private final double y;

    private final double z;

    private final float yaw;

    private final float pitch;

    @AssistedInject
    public FarmWorldExactLocation(@Assisted ServerReference server, @Assisted("worldId") int worldId,
                                  @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z,
                                  @Assisted("yaw") float yaw, @Assisted("pitch") float pitch) {
        this.server = server;
        this.worldId = worldId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @AssistedInject
    public FarmWorldExactLocation(@Assisted PacketContext context) {
        // Must mirror write(): the server, the world id, the coordinates, then the view direction.
        this.server = context.read(ServerReference.class);
        this.worldId = context.readInt();
        this.x = context.readDouble();
        this.y = context.readDouble();
        this.z = context.readDouble();
        this.yaw = context.readFloat();
        this.pitch = context.readFloat();
    }

    @Override
    public void write(PacketContext context) {
        context.write(this.server, ServerReference.class);
        context.writeInt(this.worldId);
        context.writeDouble(this.x);
        context.writeDouble(this.y);
        context.writeDouble(this.z);
        context.writeFloat(this.yaw);
        context.writeFloat(this.pitch);
    }

    @Override
    public ServerReference getServer() {
        return this.server;
    }

    @Override
    public Location getSafeLocation() {
        // Returns itself; the point is taken as given.
        return this;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("server", this.server)
                .add("worldId", this.worldId)
                .add("x", this.x)
                .add("y", this.y)
                .add("z", this.z)
                .add("yaw", this.yaw)
                .add("pitch", this.pitch)
                .toString();
    }
}

/*
 * Value type for a point in a named world, with an optional server, view direction and chunk
 * coordinates. The shorter assisted constructors fill in a zero view direction or a null server
 * and delegate to the seven-argument one, which derives the chunk from x and z; the
 * stored-location constructor takes the chunk as given. The packet constructor and write() carry
 * all nine fields in the same order, so a location crosses the wire unchanged.
 */
package net.renvetor.cities.location;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.meybee.api.protocol.PacketContext;

/**
 * A point in a world of a server, with the view direction and the coordinates of its chunk. The
 * server is null for the locations built without one.
 */
public class ExactLocation implements Location {

    @Nullable
    private final ServerReference server;

    private final String worldName;

    private final double x;

    private final double y;

    private final double z;

    private final float yaw;

    private final float pitch;

    /**
     * Copied in, read from a packet or derived from x and z, depending on the constructor, so they
     * match x and z only when the source did.
     */
    private final int chunkX;

    private final int chunkZ;

    /**
     * Rebuilds a stored location, whose chunk coordinates were stored with it. It has no view
     * direction.
     */
    public ExactLocation(ServerReference server, String worldName, double x, double y, double z, int chunkX, int chunkZ) {
        this.server = server;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        // getYaw and getPitch report zero for such a location.
        this.yaw = 0;
        this.pitch = 0;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @AssistedInject
    public ExactLocation(@Assisted @Nullable ServerReference server, @Assisted String worldName,
                         @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z,
                         @Assisted("yaw") float yaw, @Assisted("pitch") float pitch) {
        this.server = server;
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        // A chunk spans 16 blocks, as in Minecraft.
        this.chunkX = (int) Math.floor(x) >> 4;
        // Same for z. Flooring before the shift puts negative values in the right chunk: z = -0.5
        // floors to -1 and -1 >> 4 is -1, while a plain cast would give 0 and chunk 0; z = 37.9
        // floors to 37, and 37 >> 4 is 2.
        this.chunkZ = (int) Math.floor(z) >> 4;
    }

    @AssistedInject
    public ExactLocation(@Assisted @Nullable ServerReference server, @Assisted String worldName,
                         @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z) {
        // Zero view direction; the chunk is still derived by the delegate.
        this(server, worldName, x, y, z, 0F, 0F);
    }

    @AssistedInject
    public ExactLocation(@Assisted String worldName, @Assisted("x") double x, @Assisted("y") double y,
                         @Assisted("z") double z, @Assisted("yaw") float yaw, @Assisted("pitch") float pitch) {
        // No server: getServer will return null for this location.
        this(null, worldName, x, y, z, yaw, pitch);
    }

    @AssistedInject
    public ExactLocation(@Assisted String worldName, @Assisted("x") double x, @Assisted("y") double y,
                         @Assisted("z") double z) {
        this(null, worldName, x, y, z, 0F, 0F);
    }

    @AssistedInject
    public ExactLocation(@Assisted PacketContext context) {
        // Must mirror write(): the server (null-safe, may be null), the world, the coordinates, the
        // view direction, then the chunk.
        this.server = context.read(ServerReference.class);
        this.worldName = context.readString();
        this.x = context.readDouble();
        this.y = context.readDouble();
        this.z = context.readDouble();
        this.yaw = context.readFloat();
        this.pitch = context.readFloat();
        // The chunk is taken as sent, not recomputed from x and z.
        this.chunkX = context.readInt();
        this.chunkZ = context.readInt();
    }

    @Override
    public void write(PacketContext context) {
        context.write(this.server, ServerReference.class);
        context.writeString(this.worldName);
        context.writeDouble(this.x);
        context.writeDouble(this.y);
        context.writeDouble(this.z);
        context.writeFloat(this.yaw);
        context.writeFloat(this.pitch);
        context.writeInt(this.chunkX);
        context.writeInt(this.chunkZ);
    }

    /**
     * Null for a location built or received without a server, so callers must handle null.
     */
    @Override
    public ServerReference getServer() {
        return this.server;
    }

    @Override
    public Location getSafeLocation() {
        // Returns itself; the point is taken as given.
        return this;
    }

    public String getWorldName() {
        return this.worldName;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public int getChunkX() {
        return this.chunkX;
    }

    public int getChunkZ() {
        return this.chunkZ;
    }

    /**
     * Prints every field; a null server appears as null.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("server", this.server)
                .add("worldName", this.worldName)
                .add("x", this.x)
                .add("y", this.y)
                .add("z", this.z)
                .add("yaw", this.yaw)
                .add("pitch", this.pitch)
                .add("chunkX", this.chunkX)
                .add("chunkZ", this.chunkZ)
                .toString();
    }
}

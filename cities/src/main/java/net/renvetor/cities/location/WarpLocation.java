/*
 * A named warp on a given server, serialised as the server reference followed by the warp name
 * string.
 */
package net.renvetor.cities.location;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.meybee.api.protocol.PacketContext;

public class WarpLocation implements Location {

    private final ServerReference server;

    private final String warpName;

    @AssistedInject
    public WarpLocation(@Assisted ServerReference server, @Assisted String warpName) {
        this.server = server;
        this.warpName = warpName;
    }

    @AssistedInject
    public WarpLocation(@Assisted PacketContext context) {
        // The field order matches write, with the server reference first and then the name;
        // swapping either side corrupts the stream for everything read after it.
        this.server = context.read(ServerReference.class);
        this.warpName = context.readString();
    }

    @Override
    public Location getSafeLocation() {
        return this;
    }

    @Override
    public void write(PacketContext context) {
        context.write(this.server, ServerReference.class);
        context.writeString(this.warpName);
    }

    @Override
    public ServerReference getServer() {
        return server;
    }

    public String getWarpName() {
        return warpName;
    }
}

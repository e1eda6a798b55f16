/*
 * A destination naming only a server, whose wire form is that server reference written through the
 * ServerReference translator.
 */
package net.renvetor.cities.location;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.meybee.api.protocol.PacketContext;

public class ServerSpawnLocation implements Location {

    private final ServerReference server;

    @AssistedInject
    public ServerSpawnLocation(@Assisted ServerReference server) {
        this.server = server;
    }

    @AssistedInject
    public ServerSpawnLocation(@Assisted PacketContext context) {
        // Reads back exactly what write emits, so the two methods must change together.
        this.server = context.read(ServerReference.class);
    }

    @Override
    public ServerReference getServer() {
        return this.server;
    }

    @Override
    public Location getSafeLocation() {
        return this;
    }

    @Override
    public void write(PacketContext context) {
        context.write(this.server, ServerReference.class);
    }
}

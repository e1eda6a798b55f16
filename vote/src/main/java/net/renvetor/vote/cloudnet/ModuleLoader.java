/*
 * Binds the vote packet into Meybee: logs, fetches the PacketServer provider named "global", and
 * registers VoteCreatedPacket under id 92200 in its packet registry.
 */
package net.renvetor.vote.cloudnet;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.vote.protocol.VoteCreatedPacket;

public class ModuleLoader {
    public static void init() {
        Meybee.getLogger().info("Binding votes with meybee");
        PacketServer server = Meybee.getInstance().getProvider(PacketServer.class, "global");
        PacketRegistry packetRegistry = server.getPacketRegistry();
        packetRegistry.register(92200, VoteCreatedPacket.class);
    }
}

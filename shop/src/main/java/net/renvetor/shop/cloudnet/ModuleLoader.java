package net.renvetor.shop.cloudnet;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.shop.common.ShopPacketRegister;

/**
 * The loader of the module.
 */
public class ModuleLoader {

    /**
     * The method for registering all shop packets on the global packet server.
     */
    public static void init() {
        // Packets are registered only on the provider named "global", so other packet servers do
        // not learn these shop packet IDs.
        final PacketServer packetServer = Meybee.getInstance().getProvider(PacketServer.class, "global");

        final PacketRegistry registry = packetServer.getPacketRegistry();
        ShopPacketRegister.registerPackets(registry);
    }

}

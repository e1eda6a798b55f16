/*
 * Binds the pass expiry and pass reload packet classes to fixed numeric ids in a given packet
 * registry.
 */
package net.renvetor.shop.common;

import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.shop.common.pass.protocol.PassExpirePacket;
import net.renvetor.shop.common.pass.protocol.PassReloadPacket;

public final class ShopPacketRegister {
    /**
     * Static-only holder, so the constructor is private.
     */
    private ShopPacketRegister() {
    }

    public static void registerPackets(final PacketRegistry registry) {
        registry.register(42540, PassExpirePacket.class);
        registry.register(42541, PassReloadPacket.class);
    }
}

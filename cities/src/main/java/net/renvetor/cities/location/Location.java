/*
 * Common contract for destinations that can be written into packets and rebuilt through
 * LocationPacketTranslator.
 */
package net.renvetor.cities.location;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface Location extends PacketObjectTranslator.Translatable {

    ServerReference getServer();

    Location getSafeLocation();

    void write(PacketContext context);

    /**
     * Every implementation that does not override this reports Location.class, the key
     * LocationPacketTranslator registers under.
     */
    default Class<?> getTranslationClass() {
        return Location.class;
    }
}

/*
 * Converts a FarmWorldContext to and from packet data as two longs, the seed and then the creation
 * time, and registers itself for that class with the packet registry when Guice injects the
 * registry.
 */
package net.renvetor.cities.farm;

import com.google.inject.Inject;

import java.util.Date;

import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class FarmWorldContextPacketTranslator implements PacketObjectTranslator<FarmWorldContext> {

    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(FarmWorldContext.class, this);
    }

    @Override
    public FarmWorldContext read(PacketContext context) throws PacketReadWriteException {
        // Read order must mirror write: the seed, then the creation time in epoch milliseconds.
        long seed = context.readLong();
        return new FarmWorldContext(seed, new Date(context.readLong()));
    }

    @Override
    public void write(PacketContext context, FarmWorldContext object) throws PacketReadWriteException {
        context.writeLong(object.getSeed());
        // Read rebuilds a Date with the same millisecond value, and Date equality compares exactly
        // that value, so a context still equals itself after a round trip.
        context.writeLong(object.getTimeCreated().getTime());
    }
}

/*
 * Converts a FarmWorld to and from packet data as an int id followed by a string name, and
 * registers itself for that class with the packet registry when Guice injects the registry.
 */
package net.renvetor.cities.farm;

import com.google.inject.Inject;

import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class FarmWorldPacketTranslator implements PacketObjectTranslator<FarmWorld> {

    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(FarmWorld.class, this);
    }

    @Override
    public FarmWorld read(PacketContext context) throws PacketReadWriteException {
        // Read order must mirror write: the id, then the name.
        int id = context.readInt();
        return new FarmWorld(id, context.readString());
    }

    @Override
    public void write(PacketContext context, FarmWorld object) throws PacketReadWriteException {
        // The name is written even though equality looks only at the id, so the receiver gets both
        // fields back.
        context.writeInt(object.getId());
        context.writeString(object.getName());
    }
}

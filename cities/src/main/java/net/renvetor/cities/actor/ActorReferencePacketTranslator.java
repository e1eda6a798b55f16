package net.renvetor.cities.actor;

import com.google.inject.Inject;

import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * A packet object translator for serializing and deserializing {@link ActorReference} objects
 * between their packet representation and their object form.
 */
public class ActorReferencePacketTranslator implements PacketObjectTranslator<ActorReference> {

    /**
     * Registers this translator with the provided {@link PacketRegistry}.
     * This allows for the proper translation of {@link ActorReference} objects to and from packet data.
     *
     * @param packetRegistry The packet registry to register the translator with.
     */
    @Inject
    public void register(PacketRegistry packetRegistry) {
        // Guice calls this @Inject method when the instance is injected, so registration happens
        // without an explicit call.
        packetRegistry.registerTranslator(ActorReference.class, this);
    }

    @Override
    public ActorReference read(PacketContext context) throws PacketReadWriteException {
        // The type travels as its ordinal, so both ends need the same ActorType order. An
        // out-of-range value throws ArrayIndexOutOfBoundsException, not PacketReadWriteException.
        var type = ActorType.values()[context.readInt()];
        // Read order must mirror write: the int type first, then the identifier string.
        var rawIdentifier = context.readString();
        return new ActorReference(type, rawIdentifier);
    }

    @Override
    public void write(PacketContext context, ActorReference object) throws PacketReadWriteException {
        context.writeInt(object.type().ordinal());
        context.writeString(object.rawIdentifier());
    }
}

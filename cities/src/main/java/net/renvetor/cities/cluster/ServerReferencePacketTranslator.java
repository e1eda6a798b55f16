/*
 * Serializes any ServerReference with a leading kind tag. write emits the ordinal of DEFAULT or
 * PLAYER and then lets the reference write its own fields; read takes the tag and calls that
 * class's PacketContext constructor by reflection. The translator registers itself when Guice
 * injects it.
 */
package net.renvetor.cities.cluster;

import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;

import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;

public class ServerReferencePacketTranslator implements PacketObjectTranslator<ServerReference> {

    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(ServerReference.class, this);
    }

    @Override
    public ServerReference read(PacketContext context) {
        // Tags follow the declaration order of Type, so DEFAULT is 0 and PLAYER is 1 on both the
        // reading and the writing side.
        Type type = Type.values()[context.readInt()];
        return type.create(context);
    }

    @Override
    public void write(PacketContext context, ServerReference object) {
        // Only these two classes get a tag; any other implementation throws before anything is
        // written.
        if (object instanceof ServerReferenceImpl) {
            context.writeInt(Type.DEFAULT.ordinal());
        } else if (object instanceof ServerReferencePlayer) {
            context.writeInt(Type.PLAYER.ordinal());
        } else
            throw new RuntimeException("Unknown ServerReference type: " + object.getClass().getName());
        object.write(context);
    }

    private enum Type {
        DEFAULT(ServerReferenceImpl.class),
        PLAYER(ServerReferencePlayer.class);

        private final Class<? extends ServerReference> clazz;

        private ServerReference create(PacketContext context) {
            try {
                // Every listed class needs a public constructor that takes a PacketContext;
                // reflection errors are rethrown unchecked.
                return clazz.getConstructor(PacketContext.class).newInstance(context);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        Type(final Class<? extends ServerReference> clazz) {
            this.clazz = clazz;
        }
    }
}

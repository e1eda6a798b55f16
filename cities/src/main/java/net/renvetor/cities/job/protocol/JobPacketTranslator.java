/*
 * Serializes any Job over the packet protocol as a subtype tag followed by a body. When Guice
 * injects it, the translator registers itself for Job. write tags the object with the ordinal of
 * the first Type whose class is a supertype of the object's class, then hands the body to the
 * translator for that class. read reverses this: it turns the tag back into a Type and reads a
 * body of that class.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.Inject;

import net.renvetor.cities.job.Job;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.system.SystemJob;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class JobPacketTranslator implements PacketObjectTranslator<Job> {

    @Inject
    public void register(final PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(Job.class, this);
    }

    @Override
    public Job read(final PacketContext context) throws PacketReadWriteException {
        // The wire tag indexes values() directly, so adding or reordering constants changes the
        // format, and a tag outside 0..3 throws ArrayIndexOutOfBoundsException.
        final Type type = Type.values()[context.readInt()];
        return context.read(type.getClazz());
    }

    @Override
    public void write(final PacketContext context, final Job object) throws PacketReadWriteException {
        final Type type = Type.getType(object);
        // The reader looks this ordinal up again, so both ends must share the same constant order.
        context.writeInt(type.ordinal());
        context.write(object, type.getClazz());
    }

    private enum Type {

        NONE(null),
        SYSTEM(SystemJob.class),
        CITIZEN(CitizenJob.class),
        CITIZEN_CHEST(CitizenChestJob.class);

        private final Class<? extends Job> clazz;

        /**
         * The scan follows declaration order and the first match wins, so a subclass listed after
         * its superclass would never be chosen.
         */
        static Type getType(final Job job) {
            for (final Type value : values()) {
                // NONE has no class and is only the fallback
                if (value.getClazz() != null && value.getClazz().isAssignableFrom(job.getClass())) {
                    return value;
                }
            }
            return NONE;
        }

        Type(final Class<? extends Job> clazz) {
            this.clazz = clazz;
        }

        public Class<? extends Job> getClazz() {
            return clazz;
        }

    }

}

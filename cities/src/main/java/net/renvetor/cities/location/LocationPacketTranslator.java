/*
 * Serialises any Location as an int type tag followed by the implementation's own fields, and
 * rebuilds it through the injected LocationFactory. It registers itself with the PacketRegistry
 * under Location.class when Guice injects it. The tag is the ordinal of the private Type enum,
 * which maps each tag to one concrete class.
 */
package net.renvetor.cities.location;

import com.google.inject.Inject;

import net.renvetor.cities.farm.FarmWorldExactLocation;
import net.renvetor.cities.farm.FarmWorldLocation;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class LocationPacketTranslator implements PacketObjectTranslator<Location> {

    @Inject
    private LocationFactory factory;

    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(Location.class, this);
    }

    @Override
    public Location read(PacketContext context) {
        // The tag indexes Type.values() directly, so a tag outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException; for example, 5 selects CITIZEN and the factory reads a
        // CitizenLocation.
        Type type = Type.values()[context.readInt()];
        return switch (type) {
            case EXACT -> factory.readExact(context);
            case SERVER_SPAWN -> factory.readServerSpawn(context);
            case WARP -> factory.readWarp(context);
            case FARM_WORLD -> factory.readFarmWorld(context);
            case FARM_WORLD_EXACT -> factory.readFarmWorldExact(context);
            case CITIZEN -> factory.readCitizen(context);
        };
    }

    @Override
    public void write(PacketContext context, Location object) throws PacketReadWriteException {
        // Matching is by exact class, so a subclass of a listed type finds no entry and is
        // rejected below.
        Type type = Type.getType(object.getClass());
        if (type == null) {
            throw new PacketReadWriteException("Type not found for location: " + object.getClass().getName());
        }
        // The tag goes first, then the object's own fields, which is the order read expects.
        context.writeInt(type.ordinal());
        object.write(context);
    }

    /**
     * Ordinals are the wire tags, so reordering or inserting constants changes the meaning of data
     * encoded earlier; new types belong at the end.
     */
    private enum Type {
        EXACT(ExactLocation.class),
        SERVER_SPAWN(ServerSpawnLocation.class),
        WARP(WarpLocation.class),
        FARM_WORLD(FarmWorldLocation.class),
        FARM_WORLD_EXACT(FarmWorldExactLocation.class),
        CITIZEN(CitizenLocation.class),;

        private final Class<? extends Location> locationClass;

        Type(Class<? extends Location> locationClass) {
            this.locationClass = locationClass;
        }

        public Class<? extends Location> getLocationClass() {
            return locationClass;
        }

        /**
         * Linear scan that returns null when no constant names the class.
         */
        public static Type getType(Class<? extends Location> clazz) {
            for (Type value : Type.values()) {
                if (value.getLocationClass().equals(clazz)) {
                    return value;
                }
            }
            return null;
        }
    }
}

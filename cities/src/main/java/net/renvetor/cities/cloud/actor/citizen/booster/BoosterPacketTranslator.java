/*
 * Writes boosters into packets, and reading them back is unsupported. The layout is the type's
 * ordinal, the boost list, an int kind tag, and then the fields for that kind. Each nullable value
 * is preceded by a presence boolean, so the reader knows whether to expect it.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import com.google.inject.Inject;

import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.MultiLevelBooster;
import net.renvetor.cities.actor.citizen.booster.SimpleBooster;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class BoosterPacketTranslator implements PacketObjectTranslator<Booster> {

    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(Booster.class, this);
    }

    @Override
    public void write(PacketContext packetContext, Booster booster) throws PacketReadWriteException {
        // Enum ordinals go on the wire, so reordering BoosterType changes what readers receive.
        packetContext.writeInt(booster.getType().ordinal());
        packetContext.writeList(booster.getBoosts(), packetContext::writeObject);
        // Tag 1 marks a multi-level booster, followed by its optional current level and then all
        // its levels. Tag 0 marks a simple booster, followed by its end time in epoch milliseconds
        // and its optional boost value. A booster of neither kind gets no tag.
        if (booster instanceof MultiLevelBooster multiLevelBooster) {
            packetContext.writeInt(1);
            packetContext.writeBoolean(multiLevelBooster.getCurrentLevel() != null);
            if (multiLevelBooster.getCurrentLevel() != null) {
                writeLevel(packetContext, multiLevelBooster.getCurrentLevel());
            }
            packetContext.writeList(multiLevelBooster.getLevels(), level -> writeLevel(packetContext, level));
        } else if (booster instanceof SimpleBooster simpleBooster) {
            packetContext.writeInt(0);
            packetContext.writeLong(simpleBooster.getEndTime().getTime());
            packetContext.writeBoolean(simpleBooster.getBoostDouble() != null);
            if (simpleBooster.getBoostDouble() != null) {
                packetContext.writeDouble(simpleBooster.getBoostDouble());
            }
        }
    }

    /**
     * Writes one level as its number, then a flag and an int for the integer boost, then a flag
     * and a double for the double boost. For example, a level with only a double boost writes int,
     * false, true, double.
     */
    private void writeLevel(PacketContext packetContext, Booster.Level level) {
        packetContext.writeInt(level.level());
        packetContext.writeBoolean(level.boostInteger() != null);
        if (level.boostInteger() != null) {
            packetContext.writeInt(level.boostInteger());
        }
        packetContext.writeBoolean(level.boostDouble() != null);
        if (level.boostDouble() != null) {
            packetContext.writeDouble(level.boostDouble());
        }
    }

    @Override
    public Booster read(PacketContext packetContext) throws PacketReadWriteException {
        throw new UnsupportedOperationException();
    }
}

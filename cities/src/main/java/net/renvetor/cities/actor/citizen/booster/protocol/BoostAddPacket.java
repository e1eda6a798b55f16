/*
 * Carries a newly added boost for one booster type, together with an optional new end time and an
 * optional new level for that booster. read must consume exactly what write produced, in the same
 * order: the type ordinal, the boost object, then each nullable value as a presence flag followed
 * by the value only when the flag is true.
 */
package net.renvetor.cities.actor.citizen.booster.protocol;

import net.renvetor.cities.actor.citizen.booster.Boost;
import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

import org.jetbrains.annotations.Nullable;

public class BoostAddPacket extends Packet {

    private BoosterType boosterType;
    private Boost boost;
    @Nullable private Long newEndTime;
    @Nullable private Integer newLevel;

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        // read indexes BoosterType.values() with this number, so both sides need the same constant
        // order; an out-of-range number throws ArrayIndexOutOfBoundsException.
        ctx.writeInt(this.boosterType.ordinal());
        ctx.writeObject(this.boost);
        // For a null end time only false is written, and read then skips the long and leaves the
        // field null.
        ctx.writeBoolean(this.newEndTime != null);
        if (this.newEndTime != null) {
            ctx.writeLong(this.newEndTime);
        }
        ctx.writeBoolean(this.newLevel != null);
        if (this.newLevel != null) {
            ctx.writeInt(this.newLevel);
        }
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.boosterType = BoosterType.values()[ctx.readInt()];
        this.boost = ctx.readObject();
        if (ctx.readBoolean()) {
            this.newEndTime = ctx.readLong();
        }
        if (ctx.readBoolean()) {
            this.newLevel = ctx.readInt();
        }
    }

    public BoostAddPacket(BoosterType boosterType, Boost boost, @Nullable Long newEndTime, @Nullable Integer newLevel) {
        this.boosterType = boosterType;
        this.boost = boost;
        this.newEndTime = newEndTime;
        this.newLevel = newLevel;
    }
    
    /**
     * Leaves every field null for read to fill after the packet is created.
     */
    public BoostAddPacket() {
    }

    public BoosterType getBoosterType() {
        return this.boosterType;
    }

    public Boost getBoost() {
        return this.boost;
    }

    @Nullable
    public Long getNewEndTime() {
        return this.newEndTime;
    }

    @Nullable
    public Integer getNewLevel() {
        return this.newLevel;
    }

}

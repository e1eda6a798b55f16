/*
 * Reports that the boost with a given id on one booster type has expired, optionally carrying a
 * new level. The field order is type ordinal, boost UUID, then a presence flag and the level, and
 * read mirrors that order exactly.
 */
package net.renvetor.cities.actor.citizen.booster.protocol;

import java.util.UUID;

import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

import org.jetbrains.annotations.Nullable;

public class BoostExpirePacket extends Packet {

    private BoosterType type;
    private UUID boostId;
    @Nullable
    private Integer newLevel;

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeInt(this.type.ordinal());
        ctx.writeUUID(this.boostId);
        // The flag tells read whether an int follows; when the level is null, nothing but false is
        // written.
        ctx.writeBoolean(this.newLevel != null);
        if (this.newLevel != null) {
            ctx.writeInt(this.newLevel);
        }
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        // The ordinal must be within BoosterType.values(), or the lookup throws
        // ArrayIndexOutOfBoundsException.
        this.type = BoosterType.values()[ctx.readInt()];
        this.boostId = ctx.readUUID();
        if (ctx.readBoolean()) {
            this.newLevel = ctx.readInt();
        }
    }

    public BoostExpirePacket(BoosterType type, UUID boostId, @Nullable Integer newLevel) {
        this.type = type;
        this.boostId = boostId;
        this.newLevel = newLevel;
    }
    
    /**
     * Used before read, which fills the fields from the stream.
     */
    public BoostExpirePacket() {
    }

    public BoosterType getType() {
        return this.type;
    }

    public UUID getBoostId() {
        return this.boostId;
    }

    @Nullable
    public Integer getNewLevel() {
        return this.newLevel;
    }
    
}

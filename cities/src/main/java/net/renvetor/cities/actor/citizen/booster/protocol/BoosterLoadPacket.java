/*
 * Sends a whole list of boosters. A null list is sent as a single false flag and is read back as
 * null, which keeps it distinct from an empty list.
 */
package net.renvetor.cities.actor.citizen.booster.protocol;

import java.util.List;

import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class BoosterLoadPacket extends Packet {

    private List<Booster> boosters;

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeBoolean(this.boosters != null);
        if (this.boosters != null) {
            // Each element is written as Booster.class, matching the type that read asks for, so
            // both sides agree on how a booster is encoded.
            ctx.writeList(this.boosters, booster -> ctx.write(booster, Booster.class));
        }
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        if (ctx.readBoolean()) {
            this.boosters = ctx.readList(() -> ctx.read(Booster.class));
        }
    }

    public BoosterLoadPacket(List<Booster> boosters) {
        this.boosters = boosters;
    }
    
    public BoosterLoadPacket() {
    }

    public List<Booster> getBoosters() {
        return this.boosters;
    }

}

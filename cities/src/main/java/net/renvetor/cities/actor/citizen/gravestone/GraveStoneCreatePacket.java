/*
 * Carries one GraveStone across the packet protocol, and the translator the context holds for
 * GraveStone.class encodes it. The sender builds it with a grave. The receiver uses the empty
 * constructor, read then fills the field, and getGraveStone returns it.
 */
package net.renvetor.cities.actor.citizen.gravestone;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class GraveStoneCreatePacket extends Packet {

    private GraveStone graveStone;

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.write(graveStone, GraveStone.class);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        graveStone = ctx.read(GraveStone.class);
    }

    public GraveStoneCreatePacket(GraveStone graveStone) {
        this.graveStone = graveStone;
    }

    public GraveStoneCreatePacket() {}

    public GraveStone getGraveStone() {
        return graveStone;
    }
}

package net.renvetor.cities.farm;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Asks the cloud for the farm worlds. It carries no data; the cloud answers with a
 * FarmWorldsGetWorldsResponsePacket.
 */
public class FarmWorldGetWorldsPacket extends Packet {

    /**
     * Registered without a supplier, so the registry builds incoming packets with this constructor.
     */
    public FarmWorldGetWorldsPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
    }
}

package net.renvetor.cities.farm;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Sent by the cloud to the FARMING servers: unload the farm world with this id (the same id that
 * keys its context in FarmWorldUpdatePacket).
 */
public class FarmWorldUnloadPacket extends Packet {

    private int worldId;

    @AssistedInject
    public FarmWorldUnloadPacket(@Assisted int worldId) {
        this.worldId = worldId;
    }

    @AssistedInject
    public FarmWorldUnloadPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeInt(this.worldId);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.worldId = ctx.readInt();
    }

    public int getWorldId() {
        return this.worldId;
    }
}

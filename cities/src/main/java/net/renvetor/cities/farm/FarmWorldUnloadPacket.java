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

    private int agentId;

    @AssistedInject
    public FarmWorldUnloadPacket(@Assisted int agentId) {
        this.agentId = agentId;
    }

    @AssistedInject
    public FarmWorldUnloadPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeInt(this.agentId);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.agentId = ctx.readInt();
    }

    public int getAgentId() {
        return this.agentId;
    }
}

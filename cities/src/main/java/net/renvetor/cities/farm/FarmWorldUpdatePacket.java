package net.renvetor.cities.farm;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.HashMap;
import java.util.Map;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Sent by the cloud to the FARMING servers: the current context of each farm world in the map,
 * keyed by farm world id.
 */
public class FarmWorldUpdatePacket extends Packet {

    private Map<Integer, FarmWorldContext> contexts;

    @AssistedInject
    public FarmWorldUpdatePacket(@Assisted Map<Integer, FarmWorldContext> contexts) {
        this.contexts = contexts;
    }

    @AssistedInject
    public FarmWorldUpdatePacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        // The entry count first, then each world id followed by its context.
        ctx.writeVarInt(this.contexts.size());
        for (Map.Entry<Integer, FarmWorldContext> entry : this.contexts.entrySet()) {
            ctx.writeInt(entry.getKey());
            ctx.write(entry.getValue(), FarmWorldContext.class);
        }
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        int size = ctx.readVarInt();
        this.contexts = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            int worldId = ctx.readInt();
            this.contexts.put(worldId, ctx.read(FarmWorldContext.class));
        }
    }

    public Map<Integer, FarmWorldContext> getContexts() {
        return this.contexts;
    }
}

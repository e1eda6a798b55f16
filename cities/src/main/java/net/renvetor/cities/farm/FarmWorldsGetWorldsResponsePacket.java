package net.renvetor.cities.farm;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * The cloud's answer to a FarmWorldGetWorldsPacket.
 */
public class FarmWorldsGetWorldsResponsePacket extends Packet {

    private Set<FarmWorld> worlds;

    @AssistedInject
    public FarmWorldsGetWorldsResponsePacket(@Assisted Set<FarmWorld> worlds) {
        this.worlds = worlds;
    }

    /**
     * Empty instance for decoding. worlds stays null until read() runs.
     */
    @AssistedInject
    public FarmWorldsGetWorldsResponsePacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        // Each world goes through the translator registered for FarmWorld.
        ctx.writeList(new ArrayList<>(this.worlds), world -> ctx.write(world, FarmWorld.class));
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.worlds = new HashSet<>(ctx.readList(() -> ctx.read(FarmWorld.class)));
    }

    public Set<FarmWorld> getWorlds() {
        return this.worlds;
    }
}

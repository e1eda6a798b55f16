/*
 * Requests citizen jobs either by owner or by a server and chunk coordinates, the form being
 * chosen by which constructor builds the packet. All four fields are always written and read in
 * the same order, so the layout is fixed whichever form is used.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobLoadRequestPacket extends Packet {

    private ActorReference owner;
    private ServerReference serverReference;
    private int chunkX;
    private int chunkZ;

    /**
     * Owner form: serverReference stays null and both chunk coordinates stay 0.
     */
    @AssistedInject
    public CitizenJobLoadRequestPacket(@Assisted @Nullable ActorReference owner) {
        this.owner = owner;
    }

    @AssistedInject
    public CitizenJobLoadRequestPacket(@Assisted @Nullable ServerReference serverReference, @Assisted("chunkX") int chunkX, @Assisted("chunkZ") int chunkZ) {
        this.serverReference = serverReference;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @AssistedInject
    public CitizenJobLoadRequestPacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        // Each reference is written with its class given, and either may be null depending on the
        // form used.
        ctx.write(owner, ActorReference.class);
        ctx.write(serverReference, ServerReference.class);
        ctx.writeInt(chunkX);
        ctx.writeInt(chunkZ);
    }

    public void read(PacketContext ctx) throws PacketReadWriteException {
        owner = ctx.read(ActorReference.class);
        serverReference = ctx.read(ServerReference.class);
        chunkX = ctx.readInt();
        chunkZ = ctx.readInt();
    }

    public ActorReference getOwner() {
        return owner;
    }

    public ServerReference getServerReference() {
        return serverReference;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }
}

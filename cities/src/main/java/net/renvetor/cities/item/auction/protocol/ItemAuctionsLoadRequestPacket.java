/*
 * Asks for a list of auctions, carrying an actor reference that may be null and a query type from
 * ItemAuctionService. Fields are written as reference, then query type, and read back in that same
 * order, which both sides rely on.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.auction.ItemAuctionService;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class ItemAuctionsLoadRequestPacket extends Packet {

    private ActorReference actorReference;
    private ItemAuctionService.QueryType queryType;

    @AssistedInject
    public ItemAuctionsLoadRequestPacket(@Assisted @Nullable ActorReference actorReference, @Assisted ItemAuctionService.QueryType queryType) {
        this.actorReference = actorReference;
        this.queryType = queryType;
    }

    /**
     * Decoding form: both fields stay null until read runs.
     */
    @AssistedInject
    public ItemAuctionsLoadRequestPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.write(this.actorReference);
        // The query type travels as its enum ordinal, so reordering or inserting QueryType
        // constants changes what peers decode. An ordinal outside the enum makes read throw
        // ArrayIndexOutOfBoundsException.
        ctx.writeVarInt(this.queryType.ordinal());
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.actorReference = ctx.read(ActorReference.class);
        this.queryType = ItemAuctionService.QueryType.values()[ctx.readVarInt()];
    }

    public ActorReference getActorReference() {
        return this.actorReference;
    }

    public ItemAuctionService.QueryType getQueryType() {
        return this.queryType;
    }

}

/*
 * Answers a load request with the matching auctions, encoded with the context's list helpers. Each
 * element is written and read through whatever is registered in the context for ItemAuction.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;

import net.renvetor.cities.item.auction.ItemAuction;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class ItemAuctionsLoadResponsePacket extends Packet {

    private List<ItemAuction> auctions;

    @AssistedInject
    public ItemAuctionsLoadResponsePacket(@Assisted List<ItemAuction> auctions) {
        this.auctions = auctions;
    }

    @AssistedInject
    public ItemAuctionsLoadResponsePacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        // Each element is written with ItemAuction.class as its type, the same class read passes
        // below, so both directions resolve the same encoding.
        ctx.writeList(this.auctions, (auction) -> ctx.write(auction, ItemAuction.class));
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        this.auctions = ctx.readList(() -> ctx.read(ItemAuction.class));
    }

    public List<ItemAuction> getAuctions() {
        return this.auctions;
    }

}

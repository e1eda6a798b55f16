/*
 * Carries a single auction id, written and read as a variable-length integer directly on the Netty
 * buffer.
 */
package net.renvetor.cities.item.auction.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import io.netty.buffer.ByteBuf;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class ItemAuctionRemovePacket extends Packet {

    private int auctionId;

    /**
     * Form the generated factory uses when a packet is created to be sent.
     */
    @AssistedInject
    public ItemAuctionRemovePacket(@Assisted int auctionId) {
        this.auctionId = auctionId;
    }

    /**
     * Decoding form: auctionId stays 0 until read fills it from the buffer.
     */
    @AssistedInject
    public ItemAuctionRemovePacket() {
    }

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        this.writeVarInt(this.auctionId, byteBuf);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        this.auctionId = this.readVarInt(byteBuf);
    }

    public int getAuctionId() {
        return this.auctionId;
    }

}

/*
 * Request packet with no payload: write and read leave the buffer untouched, so only its
 * registered id carries meaning, and the empty @AssistedInject constructor lets JobPacketFactory
 * build it.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.AssistedInject;

import io.netty.buffer.ByteBuf;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class SystemJobStatisticsLoadRequestPacket extends Packet {

    @AssistedInject
    public SystemJobStatisticsLoadRequestPacket() {

    }

    public void write(ByteBuf byteBuf) throws PacketReadWriteException {

    }

    public void read(ByteBuf byteBuf) throws PacketReadWriteException {

    }
}

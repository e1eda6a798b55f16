/*
 * Carries a single job id, written and read as a var int through the ByteBuf helpers inherited
 * from Packet rather than through a PacketContext.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import io.netty.buffer.ByteBuf;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobClosePacket extends Packet {

    private int jobId;

    @AssistedInject
    public CitizenJobClosePacket(@Assisted int jobId) {
        this.jobId = jobId;
    }

    /**
     * The empty constructor leaves jobId at 0 until read fills it from incoming data.
     */
    @AssistedInject
    public CitizenJobClosePacket() {
    }

    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeVarInt(jobId, byteBuf);
    }

    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        jobId = readVarInt(byteBuf);
    }

    public int getJobId() {
        return jobId;
    }

}

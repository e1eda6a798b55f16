/*
 * Wraps one CitizenJob for sending. Its encoding is left to the translator registered for
 * CitizenJob, which in this package is CitizenJobPacketTranslator and handles chest jobs through a
 * subtype flag.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobCreatedPacket extends Packet {

    private CitizenJob job;

    @AssistedInject
    public CitizenJobCreatedPacket(@Assisted CitizenJob job) {
        this.job = job;
    }

    @AssistedInject
    public CitizenJobCreatedPacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.write(job, CitizenJob.class);
    }

    /**
     * The object read back is a CitizenChestJob whenever the writer sent one.
     */
    public void read(PacketContext ctx) throws PacketReadWriteException {
        job = ctx.read(CitizenJob.class);
    }

    public CitizenJob getJob() {
        return job;
    }
}

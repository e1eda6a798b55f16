/*
 * Carries a list of citizen jobs through the packet protocol. write sends the list element by
 * element and read rebuilds it in the same order, so both sides must change together.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;

import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Each job in the list goes through the CitizenJob translator, so chest jobs keep their subtype.
 */
public class CitizenJobLoadResponsePacket extends Packet {

    private List<CitizenJob> jobs;

    @AssistedInject
    public CitizenJobLoadResponsePacket(@Assisted List<CitizenJob> jobs) {
        // The caller's list itself is stored, so changes made to it before write are sent.
        this.jobs = jobs;
    }

    /**
     * Leaves jobs null until read fills it.
     */
    @AssistedInject
    public CitizenJobLoadResponsePacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeList(jobs, element -> ctx.write(element, CitizenJob.class));
    }

    public void read(PacketContext ctx) throws PacketReadWriteException {
        jobs = ctx.readList(() -> ctx.read(CitizenJob.class));
    }

    public List<CitizenJob> getJobs() {
        return jobs;
    }
}

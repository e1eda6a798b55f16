/*
 * Converts CitizenJobCommitment objects to and from packet data. write emits id, job id, actor,
 * amount, transaction id and time, and read consumes them in that order and rebuilds the
 * commitment through JobFactory. The translator registers itself with the PacketRegistry when
 * Guice injects it.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.Inject;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.job.JobFactory;
import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobCommitmentPacketTranslator implements PacketObjectTranslator<CitizenJobCommitment> {

    @Inject
    private JobFactory factory;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerTranslator(CitizenJobCommitment.class, this);
    }

    @Override
    public CitizenJobCommitment read(PacketContext context) throws PacketReadWriteException {
        int id = context.readInt();
        int jobId = context.readInt();
        ActorReference actorReference = context.read(ActorReference.class);
        int amount = context.readInt();
        int transactionId = context.readInt();
        // Time travels as the long from Date.getTime(), milliseconds since the epoch, so the
        // rebuilt Date equals the written one.
        Date time = new Date(context.readLong());
        return factory.createCitizenJobCommitment(id, jobId, actorReference, amount, transactionId, time);
    }

    @Override
    public void write(PacketContext context, CitizenJobCommitment object) throws PacketReadWriteException {
        // Ids and amounts use writeInt here rather than the writeVarInt of the commitment packets,
        // so reader and writer must both go through this translator.
        context.writeInt(object.getId());
        context.writeInt(object.getJobId());
        context.write(object.getActor());
        context.writeInt(object.getAmount());
        context.writeInt(object.getTransactionId());
        context.writeLong(object.getTime().getTime());
    }
}

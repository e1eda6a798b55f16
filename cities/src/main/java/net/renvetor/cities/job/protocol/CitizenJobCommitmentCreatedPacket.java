/*
 * Wraps one CitizenJobCommitment and leaves its encoding to the translator the PacketRegistry
 * holds for CitizenJobCommitment, which in this package is CitizenJobCommitmentPacketTranslator.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobCommitmentCreatedPacket extends Packet {

    private CitizenJobCommitment commitment;

    @AssistedInject
    public CitizenJobCommitmentCreatedPacket(@Assisted CitizenJobCommitment commitment) {
        this.commitment = commitment;
    }

    @AssistedInject
    public CitizenJobCommitmentCreatedPacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.write(commitment, CitizenJobCommitment.class);
    }

    /**
     * read replaces the field with a new object built by that translator, so the empty constructor
     * is meant to be followed by this call.
     */
    public void read(PacketContext ctx) throws PacketReadWriteException {
        commitment = ctx.read(CitizenJobCommitment.class);
    }

    public CitizenJobCommitment getCommitment() {
        return commitment;
    }
}

/*
 * Converts any CitizenJob to and from packet data, leading with a boolean that says whether the
 * job is a CitizenChestJob. For a chest job the rest is handed to the translator registered for
 * that class, CitizenChestJobPacketTranslator, whose layout carries a chest location and goal.
 * Otherwise this class writes the plain job fields itself, and read rebuilds them through
 * JobFactory. Both sides must keep the same field order.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.Inject;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.JobFactory;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenJobPacketTranslator implements PacketObjectTranslator<CitizenJob> {

    @Inject
    private JobFactory factory;

    @Inject
    public void register(PacketRegistry registry) {
        registry.registerTranslator(CitizenJob.class, this);
    }

    @Override
    public CitizenJob read(PacketContext context) throws PacketReadWriteException {
        // The flag must be read first; true means the whole remainder is a chest job, so this
        // method returns without reading the plain fields.
        if (context.readBoolean()) {
            return context.read(CitizenChestJob.class);
        }

        int id = context.readInt();
        ActorReference owner = context.read(ActorReference.class);
        int wantedAmount = context.readInt();
        int currentAmount = context.readInt();
        int depositedAmount = context.readInt();
        int depositStartTransactionId = context.readInt();
        int price = context.readInt();
        String priceCurrency = context.readString();
        Date time = new Date(context.readLong());
        // Unlike the chest layout, the plain layout carries a deadline, sent as a long of epoch
        // milliseconds.
        Date deadline = new Date(context.readLong());
        Item item = context.read(Item.class);
        CitizenJob.State state = CitizenJob.State.values()[context.readInt()];
        return factory.createCitizenJob(id, owner, wantedAmount, currentAmount, depositedAmount, depositStartTransactionId, price, priceCurrency, time, deadline, item, state);
    }

    @Override
    public void write(PacketContext context, CitizenJob object) throws PacketReadWriteException {
        // Writing the flag before branching keeps write in step with read, which checks the flag
        // before anything else.
        context.writeBoolean(object instanceof CitizenChestJob);
        if (object instanceof CitizenChestJob) {
            context.write(object, CitizenChestJob.class);
            return;
        }

        context.writeInt(object.getId());
        context.write(object.getOwner());
        context.writeInt(object.getWantedAmount());
        context.writeInt(object.getCurrentAmount());
        context.writeInt(object.getDepositedAmount());
        context.writeInt(object.getDepositStartTransactionId());
        context.writeInt(object.getPrice());
        context.writeString(object.getPriceCurrency());
        context.writeLong(object.getTime().getTime());
        context.writeLong(object.getDeadline().getTime());
        context.write(object.getItem(), Item.class);
        // The state goes as its ordinal, so the order of State's constants is part of the wire
        // format.
        context.writeInt(object.getState().ordinal());
    }
}

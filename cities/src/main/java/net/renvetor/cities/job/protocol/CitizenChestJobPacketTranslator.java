/*
 * Converts a CitizenChestJob to and from packet data. write emits its fields in a fixed order, and
 * read consumes them in that same order and rebuilds the job through the injected JobFactory. The
 * translator adds itself to the PacketRegistry when Guice injects it, so other code can call
 * context.read or context.write with CitizenChestJob.class. Enums travel as their ordinal ints,
 * and the deadline is not part of this layout.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.Inject;

import java.util.Date;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.JobFactory;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenChestJobPacketTranslator implements PacketObjectTranslator<CitizenChestJob> {

    @Inject
    private JobFactory factory;

    /**
     * Guice calls this method during injection, which registers this instance for CitizenChestJob
     * before any packet uses the type.
     */
    @Inject
    public void register(PacketRegistry registry) {
        registry.registerTranslator(CitizenChestJob.class, this);
    }

    @Override
    public CitizenChestJob read(PacketContext context) throws PacketReadWriteException {
        int id = context.readInt();
        ActorReference owner = context.read(ActorReference.class);
        int wantedAmount = context.readInt();
        int currentAmount = context.readInt();
        int depositedAmount = context.readInt();
        int price = context.readInt();
        String priceCurrency = context.readString();
        Date time = new Date(context.readLong());
        Item item = context.read(Item.class);
        // The ordinal indexes State.values(), so reordering the enum changes what earlier data
        // means, and an index outside the array throws ArrayIndexOutOfBoundsException.
        CitizenJob.State state = CitizenJob.State.values()[context.readInt()];
        Location chestLocation = context.read(Location.class);
        CitizenChestJob.Goal goal = CitizenChestJob.Goal.values()[context.readInt()];
        // No deadline is read, so null is passed in its slot.
        return factory.createCitizenChestJob(id, owner, wantedAmount, currentAmount, depositedAmount, price, priceCurrency, time, null, item, state, chestLocation, goal);
    }

    @Override
    public void write(PacketContext context, CitizenChestJob object) throws PacketReadWriteException {
        context.writeInt(object.getId());
        context.write(object.getOwner());
        context.writeInt(object.getWantedAmount());
        context.writeInt(object.getCurrentAmount());
        context.writeInt(object.getDepositedAmount());
        context.writeInt(object.getPrice());
        context.writeString(object.getPriceCurrency());
        context.writeLong(object.getTime().getTime());
        context.write(object.getItem(), Item.class);
        context.writeInt(object.getState().ordinal());
        context.write(object.getChestLocation(), Location.class);
        context.writeInt(object.getGoal().ordinal());
    }
}

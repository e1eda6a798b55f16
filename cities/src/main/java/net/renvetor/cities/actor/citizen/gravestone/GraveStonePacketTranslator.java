/*
 * Encodes a GraveStone as owner UUID, location and creation time in milliseconds, and decodes it
 * the same way. It registers itself with the packet registry when it is constructed. Reading takes
 * a fresh instance from the injected provider and fills it through setters, so the field order in
 * read must match the order in write.
 */
package net.renvetor.cities.actor.citizen.gravestone;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Date;

import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class GraveStonePacketTranslator implements PacketObjectTranslator<GraveStone> {

    private final Provider<GraveStone> graveStoneProvider;

    @Inject
    public GraveStonePacketTranslator(Provider<GraveStone> graveStoneProvider, PacketRegistry registry) {
        this.graveStoneProvider = graveStoneProvider;
        // Registration is a side effect of construction, so this object is registered for
        // GraveStone.class only once injection has created it.
        registry.registerTranslator(GraveStone.class, this);
    }

    @Override
    public void write(PacketContext packetContext, GraveStone graveStone) throws PacketReadWriteException {
        packetContext.writeUUID(graveStone.getOwner());
        packetContext.write(graveStone.getLocation(), Location.class);
        // The Date travels as epoch milliseconds, and read rebuilds it with new Date.
        packetContext.writeLong(graveStone.getTimeCreated().getTime());
    }

    @Override
    public GraveStone read(PacketContext packetContext) throws PacketReadWriteException {
        GraveStone graveStone = graveStoneProvider.get();
        graveStone.setOwner(packetContext.readUUID());
        graveStone.setLocation(packetContext.read(Location.class));
        graveStone.setTimeCreated(new Date(packetContext.readLong()));
        return graveStone;
    }
}

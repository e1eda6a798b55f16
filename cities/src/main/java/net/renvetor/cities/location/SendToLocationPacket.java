/*
 * Carries a player UUID and the Location to send them to, writing the UUID first and then the
 * location through the translator registered for Location.class.
 */
package net.renvetor.cities.location;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class SendToLocationPacket extends Packet {

    private UUID player;

    private Location location;

    @AssistedInject
    public SendToLocationPacket(@Assisted UUID player, @Assisted Location location) {
        this.player = player;
        this.location = location;
    }

    /**
     * Empty constructor for instances that read fills in; both fields stay null until then.
     */
    @AssistedInject
    public SendToLocationPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeUUID(player);
        ctx.write(location, Location.class);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        // Reads in the same order that write emits them: UUID first, then the location.
        player = ctx.readUUID();
        location = ctx.read(Location.class);
    }

    public UUID getPlayer() {
        return player;
    }

    public Location getLocation() {
        return location;
    }
}

/*
 * Answers a data request with the player's UUID followed by their PlayerData, which the translator
 * registered for PlayerData.class encodes. The receiver starts from the empty constructor. read
 * fills both fields in the order write produced them, and the getters then expose the pair.
 */
package net.renvetor.cities.actor.citizen.player;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class PlayerDataResponsePacket extends Packet {

    private UUID player;
    private PlayerData data;

    @AssistedInject
    public PlayerDataResponsePacket(@Assisted UUID player, @Assisted PlayerData data) {
        this.player = player;
        this.data = data;
    }

    @AssistedInject
    public PlayerDataResponsePacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeUUID(player);
        // The declared class PlayerData, not the runtime class, picks the translator.
        ctx.write(data, PlayerData.class);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        player = ctx.readUUID();
        data = ctx.read(PlayerData.class);
    }

    public UUID getPlayer() {
        return player;
    }

    public PlayerData getData() {
        return data;
    }
}

/*
 * Asks for one player's data by UUID, written as that single UUID straight onto the Netty buffer.
 * The sender builds it with the target. The receiver creates it empty, and read fills the field.
 */
package net.renvetor.cities.actor.citizen.player;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class PlayerDataRequestPacket extends Packet {


    /**
     * Stays null until read runs when the empty constructor is used.
     */
    private UUID target_;

    @AssistedInject
    public PlayerDataRequestPacket(@Assisted UUID target_) {
        this.target_ = target_;
    }

    @AssistedInject
    public PlayerDataRequestPacket() {
    }

    @Override
    public void write(ByteBuf byteBuf) throws PacketReadWriteException {
        writeUUID(byteBuf, target_);
    }

    @Override
    public void read(ByteBuf byteBuf) throws PacketReadWriteException {
        target_ = readUUID(byteBuf);
    }

    public UUID getTarget_() {
        return target_;
    }
}

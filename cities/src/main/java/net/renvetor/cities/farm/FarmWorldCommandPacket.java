package net.renvetor.cities.farm;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Asks the cloud to carry out a command on one farm world. The cloud replies with a Result.
 */
public class FarmWorldCommandPacket extends Packet {

    private Command command;
    private int worldId;

    public FarmWorldCommandPacket(Command command, int worldId) {
        this.command = command;
        this.worldId = worldId;
    }

    /**
     * Registered without a supplier, so the registry builds incoming packets with this constructor.
     */
    public FarmWorldCommandPacket() {
    }

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeInt(this.command.ordinal());
        ctx.writeInt(this.worldId);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        this.command = Command.values()[ctx.readInt()];
        this.worldId = ctx.readInt();
    }

    public Command getCommand() {
        return this.command;
    }

    public int getWorldId() {
        return this.worldId;
    }

    /**
     * Ordinals go over the wire; add new constants only at the end.
     */
    public enum Command {
        RESET,
        UNLOAD,
    }
}

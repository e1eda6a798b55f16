/*
 * Reference to a server by service name and type, written as the name followed by the type's
 * ordinal and read back in that same order.
 */
package net.renvetor.cities.cluster;

import java.util.Objects;

import net.renvetor.meybee.api.protocol.PacketContext;

public class ServerReferenceImpl implements ServerReference {
    private final String name;
    private final ServerType type;

    public ServerReferenceImpl(String name, ServerType type) {
        this.name = name;
        this.type = type;
    }

    public ServerReferenceImpl(PacketContext context) {
        this.name = context.readString();
        // The type is decoded by ordinal, so reordering the ServerType constants changes how
        // existing data decodes; an out-of-range value throws ArrayIndexOutOfBoundsException.
        this.type = ServerType.values()[context.readInt()];
    }

    @Override
    public ServerType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void write(PacketContext context) {
        context.writeString(name);
        context.writeInt(type.ordinal());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerReferenceImpl that = (ServerReferenceImpl) o;
        // Equality needs both name and type, whereas ServerImpl.matches compares names only.
        return Objects.equals(getName(), that.getName()) && getType() == that.getType();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getName(), getType());
    }
}

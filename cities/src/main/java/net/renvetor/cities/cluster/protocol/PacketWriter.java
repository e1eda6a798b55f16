/*
 * Single-method contract: write receives a PacketContext and returns nothing.
 */
package net.renvetor.cities.cluster.protocol;

import net.renvetor.meybee.api.protocol.PacketContext;

public interface PacketWriter {

    void write(PacketContext context);

}

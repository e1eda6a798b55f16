/*
 * Declares how each location kind is built, either from plain values or by reading it back from a
 * packet context, with Guice generating the implementation and passing each method's arguments to
 * a constructor of the returned type. Exact, server spawn, farm world, exact farm world, warp and
 * citizen locations each get at least one create method and one read method.
 */
package net.renvetor.cities.location;

import com.google.inject.assistedinject.Assisted;

import java.util.UUID;

import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.farm.FarmWorldExactLocation;
import net.renvetor.cities.farm.FarmWorldLocation;
import net.renvetor.meybee.api.protocol.PacketContext;

/**
 * Assisted-inject factory. The create overloads build locations from values, and the read methods
 * rebuild one from a packet.
 */
public interface LocationFactory {

    ExactLocation readExact(PacketContext context);

    ExactLocation create(ServerReference server, String world, @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z, @Assisted("yaw") float yaw, @Assisted("pitch") float pitch);

    ExactLocation create(ServerReference server, String world, @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z);

    ExactLocation create(String world, @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z, @Assisted("yaw") float yaw, @Assisted("pitch") float pitch);

    ExactLocation create(String world, @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z);

    ServerSpawnLocation create(ServerReference server);

    ServerSpawnLocation readServerSpawn(PacketContext context);

    FarmWorldLocation create(ServerReference server, int farmId);

    FarmWorldLocation readFarmWorld(PacketContext context);

    FarmWorldExactLocation create(ServerReference server, @Assisted("worldId") int worldId, @Assisted("x") double x, @Assisted("y") double y, @Assisted("z") double z, @Assisted("yaw") float yaw, @Assisted("pitch") float pitch);

    FarmWorldExactLocation readFarmWorldExact(PacketContext context);

    WarpLocation create(ServerReference server, String warpName);

    WarpLocation readWarp(PacketContext context);

    CitizenLocation create(UUID citizen);

    CitizenLocation readCitizen(PacketContext context);
}

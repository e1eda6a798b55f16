/*
 * Binds each joinme packet class to a fixed numeric id, 1000 through 1005, in the registry it is
 * given; the private constructor prevents instantiation.
 */
package net.renvetor.joinme.api;

import net.renvetor.meybee.api.protocol.PacketRegistry;

public class JoinMeHelper {

  public static void registerPackets(PacketRegistry registry) {
    registry.register(1000, RequestCreatePacket.class);
    registry.register(1001, ResponseCreatePacket.class);
    registry.register(1002, RequestJoinPacket.class);
    registry.register(1003, ResponseJoinPacket.class);
    registry.register(1004, BroadcastPacket.class);
    registry.register(1005, JoinMe.class);
  }

  private JoinMeHelper() {
  }
}

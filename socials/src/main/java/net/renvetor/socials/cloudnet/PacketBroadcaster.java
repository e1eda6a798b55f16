package net.renvetor.socials.cloudnet;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * Only connections in the "socials" group ever receive packets from this class.
 */
public class PacketBroadcaster {

  private final PacketServer packetServer;
  
  public PacketBroadcaster(PacketServer packetServer) {
    this.packetServer = packetServer;
  }

  /**
   * Exclusion compares connection names, not instances. With no connections given, every "socials"
   * connection gets the packet.
   */
  public void broadcastExcept(Packet packet, PacketServerConnection... connections) {
    connection: for (PacketServerConnection value : this.packetServer.getConnections().values()) {
      if (!value.hasGroup("socials")) {
        continue;
      }
      for (PacketServerConnection connection : connections) {
        if (value.getName().equals(connection.getName())) {
          // Skips the outer connection, not just the inner loop.
          continue connection;
        }
      }
      value.sendUnimportantPacket(packet);
    }
  }

  public void broadcast(Packet packet) {
    for (PacketServerConnection value : this.packetServer.getConnections().values()) {
      if (value.hasGroup("socials")) {
        value.sendUnimportantPacket(packet);
        System.out.println("sent packet " + packet.getClass().getSimpleName() + " to " + value.getName());
      }
    }
  }

}

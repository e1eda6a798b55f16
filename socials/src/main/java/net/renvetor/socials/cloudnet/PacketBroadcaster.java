/*
 * Sends a packet to the packet server's connections that belong to the "socials" group, using
 * sendUnimportantPacket, either to all of them or to all but some named exceptions.
 */
package net.renvetor.socials.cloudnet;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class PacketBroadcaster {

  private final PacketServer packetServer;
  
  public PacketBroadcaster(PacketServer packetServer) {
    this.packetServer = packetServer;
  }

  /**
   * Excluded connections are matched by name, not by identity. The labelled continue moves on to
   * the next server connection as soon as a name matches. With no exclusions, this reaches the
   * same connections as broadcast, but it prints nothing.
   */
  public void broadcastExcept(Packet packet, PacketServerConnection... connections) {
    connection: for (PacketServerConnection connection : this.packetServer.getConnections().values()) {
      if (!connection.hasGroup("socials")) {
        continue;
      }
      for (PacketServerConnection excluded : connections) {
        if (connection.getName().equals(excluded.getName())) {
          continue connection;
        }
      }
      connection.sendUnimportantPacket(packet);
    }
  }

  public void broadcast(Packet packet) {
    for (PacketServerConnection connection : this.packetServer.getConnections().values()) {
      if (connection.hasGroup("socials")) {
        connection.sendUnimportantPacket(packet);
        System.out.println("sent packet " + packet.getClass().getSimpleName() + " to " + connection.getName());
      }
    }
  }

}

/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.server;

import java.util.Map;
import java.util.Optional;
import net.renvetor.meybee.api.protocol.PacketRegistry;

/** The node's packet server; game servers connect to it with a name and groups. */
public interface PacketServer {

  PacketRegistry getPacketRegistry();

  /** Live connections by name. */
  Map<String, PacketServerConnection> getConnections();

  Optional<PacketServerConnection> findConnection(String name);

  Iterable<PacketServerConnection> findConnectionsByGroup(String group);
}

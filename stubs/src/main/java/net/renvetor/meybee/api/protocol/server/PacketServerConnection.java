/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.server;

import java.util.concurrent.CompletableFuture;
import net.renvetor.meybee.api.protocol.Packet;

/** One connected peer: on the node a game server, on a game server the node. */
public interface PacketServerConnection {

  String getName();

  boolean hasGroup(String group);

  /** Completes when the packet is written. */
  CompletableFuture<Void> sendPacket(Packet packet);

  /** Fire and forget. */
  void sendUnimportantPacket(Packet packet);
}

/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.client;

import java.util.concurrent.CompletableFuture;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;

/** A game server's connection to the node's packet server. */
public interface PacketClient {

  PacketRegistry getPacketRegistry();

  /** Completes when the packet is written. */
  CompletableFuture<Void> sendPacket(Packet packet);

  /**
   * A request: completes with the reply the node's listeners gave (null included), as the given
   * type, or fails when a listener failed.
   */
  <T> CompletableFuture<T> sendPacket(Packet packet, Class<T> reply);
}

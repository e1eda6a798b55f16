/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.listener;

import java.util.concurrent.CompletableFuture;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * Handles a received packet. The response handed to continueHandling/stopHandling is the reply to
 * a request; "stop" ends the listener chain, "continue" passes the packet to the next listener.
 */
@FunctionalInterface
public interface PacketListener<P extends Packet> {

  CompletableFuture<HandleResult> handle(PacketServerConnection connection, P packet);

  default HandleResult continueHandling() {
    return new HandleResult(false, null);
  }

  default HandleResult continueHandling(Object response) {
    return new HandleResult(false, response);
  }

  default HandleResult stopHandling() {
    return new HandleResult(true, null);
  }

  default HandleResult stopHandling(Object response) {
    return new HandleResult(true, response);
  }

  default CompletableFuture<HandleResult> instantResult(HandleResult result) {
    return CompletableFuture.completedFuture(result);
  }

  /** Whether the chain stops here, and the reply (may be null). */
  record HandleResult(boolean stop, Object response) { }
}

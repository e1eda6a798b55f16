/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.listener;

import java.util.concurrent.CompletableFuture;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/** A listener with a void body; it always continues handling with no reply. */
@FunctionalInterface
public interface SimplePacketListener<P extends Packet> extends PacketListener<P> {

  void onPacket(PacketServerConnection connection, P packet);

  @Override
  default CompletableFuture<HandleResult> handle(PacketServerConnection connection, P packet) {
    onPacket(connection, packet);
    return instantResult(continueHandling());
  }
}

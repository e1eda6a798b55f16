/*
 * Handles create requests by passing them to the shared RequestProcess. Once its future completes,
 * the result is wrapped with stopHandling so no later listener sees the packet.
 */
package net.renvetor.joinme.cloudnet;

import java.util.concurrent.CompletableFuture;

import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.cloudnet.process.RequestProcess;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class RequestCreatePacketListener implements PacketListener<RequestCreatePacket> {

  private final RequestProcess process;

  public RequestCreatePacketListener(RequestProcess process) {
    this.process = process;
  }

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, RequestCreatePacket requestPacket) {
    // If the process future completes exceptionally, thenApply skips stopHandling and the returned
    // future fails with the same cause.
    return process.process(requestPacket).thenApply(this::stopHandling);
  }
}

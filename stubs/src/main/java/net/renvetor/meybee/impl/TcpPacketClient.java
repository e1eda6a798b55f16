/*
 * Stand-in: part of a small working replacement of the Meybee platform's packet transport,
 * written from this project's callers.
 */
package net.renvetor.meybee.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;

/**
 * A game server's link to the node's packet server. Packets the node pushes go to this client's
 * registry listeners, whose connection argument stands for the node.
 */
public class TcpPacketClient implements PacketClient {

  private final PacketRegistry registry = new PacketRegistry();
  private final TcpConnection connection;

  private TcpPacketClient(Socket socket) throws IOException {
    this.connection = new TcpConnection(socket, registry, "node", List.of());
  }

  /** Connects and returns once the node has acknowledged the handshake. */
  public static TcpPacketClient connect(String host, int port, String name, String... groups) {
    try {
      final Socket socket = new Socket(host, port);
      final TcpPacketClient client = new TcpPacketClient(socket);
      client.connection.send(TcpConnection.HELLO, 0, context -> {
        context.writeString(name);
        context.writeList(List.of(groups), context::writeString);
      });
      socket.setSoTimeout(30_000);
      final int kind = TcpConnection.receive(new DataInputStream(socket.getInputStream()), client.registry).kind();
      socket.setSoTimeout(0);
      if (kind != TcpConnection.WELCOME) {
        socket.close();
        throw new IOException("Handshake refused by " + host + ":" + port);
      }
      client.connection.startReading(() -> { });
      return client;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void close() {
    connection.close();
  }

  @Override
  public PacketRegistry getPacketRegistry() {
    return registry;
  }

  @Override
  public CompletableFuture<Void> sendPacket(Packet packet) {
    return connection.sendPacket(packet);
  }

  @Override
  public <T> CompletableFuture<T> sendPacket(Packet packet, Class<T> reply) {
    return connection.request(packet, reply);
  }
}

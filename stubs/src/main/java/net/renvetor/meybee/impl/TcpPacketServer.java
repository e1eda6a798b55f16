/*
 * Stand-in: part of a small working replacement of the Meybee platform's packet transport,
 * written from this project's callers.
 */
package net.renvetor.meybee.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Level;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * The node's packet server on 127.0.0.1. A game server's handshake carries its name and groups;
 * the onConnect callbacks run before the handshake is acknowledged.
 */
public class TcpPacketServer implements PacketServer {

  private final PacketRegistry registry = new PacketRegistry();
  private final Map<String, PacketServerConnection> connections = new ConcurrentHashMap<>();
  private final List<Consumer<PacketServerConnection>> connectCallbacks = new CopyOnWriteArrayList<>();
  private final List<Consumer<PacketServerConnection>> disconnectCallbacks = new CopyOnWriteArrayList<>();
  private final int port;
  private ServerSocket serverSocket;

  /** Port 0 takes a free port; see getPort() after start(). */
  public TcpPacketServer(int port) {
    this.port = port;
  }

  public void start() {
    try {
      serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    TcpConnection.daemon(this::accept, "meybee-server").start();
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  public void onConnect(Consumer<PacketServerConnection> callback) {
    connectCallbacks.add(callback);
  }

  public void onDisconnect(Consumer<PacketServerConnection> callback) {
    disconnectCallbacks.add(callback);
  }

  @Override
  public PacketRegistry getPacketRegistry() {
    return registry;
  }

  @Override
  public Map<String, PacketServerConnection> getConnections() {
    return Collections.unmodifiableMap(connections);
  }

  @Override
  public Optional<PacketServerConnection> findConnection(String name) {
    return Optional.ofNullable(connections.get(name));
  }

  @Override
  public Iterable<PacketServerConnection> findConnectionsByGroup(String group) {
    return connections.values().stream().filter(connection -> connection.hasGroup(group)).toList();
  }

  private void accept() {
    while (!serverSocket.isClosed()) {
      try {
        final Socket socket = serverSocket.accept();
        TcpConnection.daemon(() -> handshake(socket), "meybee-handshake").start();
      } catch (IOException e) {
        if (!serverSocket.isClosed()) {
          Meybee.getLogger().log(Level.WARNING, "Packet server accept failed", e);
        }
      }
    }
  }

  private void handshake(Socket socket) {
    try {
      final PacketContext context = TcpConnection.receive(new DataInputStream(socket.getInputStream()), registry).context();
      final String name = context.readString();
      final TcpConnection connection = new TcpConnection(socket, registry, name, context.readList(context::readString));
      connections.put(name, connection);
      for (Consumer<PacketServerConnection> callback : connectCallbacks) {
        run(callback, connection);
      }
      connection.send(TcpConnection.WELCOME, 0, ignored -> { });
      connection.startReading(() -> {
        if (connections.remove(name, connection)) {
          disconnectCallbacks.forEach(callback -> run(callback, connection));
        }
      });
    } catch (IOException | RuntimeException e) {
      Meybee.getLogger().log(Level.WARNING, "Packet server handshake failed", e);
      try {
        socket.close();
      } catch (IOException ignored) {
        // closing anyway
      }
    }
  }

  private static void run(Consumer<PacketServerConnection> callback, PacketServerConnection connection) {
    try {
      callback.accept(connection);
    } catch (RuntimeException e) {
      Meybee.getLogger().log(Level.WARNING, "Connection callback failed for " + connection.getName(), e);
    }
  }
}

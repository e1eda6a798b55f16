package net.renvetor.example;

import java.nio.file.Files;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.impl.TcpPacketClient;
import net.renvetor.meybee.impl.TcpPacketServer;

/** Starts the node once per test JVM, on a free port with a fresh config folder. */
public final class TestNode {

  private static TcpPacketServer server;

  private TestNode() {
  }

  public static synchronized void start() {
    if (server != null) {
      return;
    }
    try {
      System.setProperty("meybee.config.dir",
          Files.createTempDirectory("node-config").toString());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    System.setProperty("meybee.port", "0");
    server = Node.start();
  }

  /** A game server connected to the node; the node runs it as a service of that name. */
  public static PacketClient connect(String name, String... groups) {
    start();
    return TcpPacketClient.connect("127.0.0.1", server.getPort(), name, groups);
  }
}

package net.renvetor.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

  public static void close(PacketClient client) {
    if (client != null) {
      ((TcpPacketClient) client).close();
    }
  }

  /** The future's value, failing the test when it has none within 15 seconds. */
  public static <T> T join(CompletableFuture<T> future) {
    try {
      return future.get(15, TimeUnit.SECONDS);
    } catch (Exception exception) {
      throw new AssertionError("no answer", exception);
    }
  }

  public static void await(String what, BooleanSupplier condition) {
    await(what, condition, 15);
  }

  public static void await(String what, BooleanSupplier condition, int seconds) {
    final long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out waiting: " + what);
      try {
        Thread.sleep(25);
      } catch (InterruptedException exception) {
        Thread.currentThread().interrupt();
        throw new AssertionError(exception);
      }
    }
  }
}

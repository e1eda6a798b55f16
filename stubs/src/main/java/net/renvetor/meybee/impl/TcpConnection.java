/*
 * Stand-in: part of a small working replacement of the Meybee platform's packet transport,
 * written from this project's callers.
 */
package net.renvetor.meybee.impl;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.future.Futures;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * One end of a TCP link between the node and a game server. Frames are an int length, then
 * [kind byte][request id VarInt][payload]; the payload is written with PacketContext.writeObject.
 * Received packets are dispatched to the registry's listeners on a worker thread of this
 * connection (one at a time); a request's reply goes back with its request id.
 */
public class TcpConnection implements PacketServerConnection {

  static final int HELLO = 0;
  static final int WELCOME = 1;
  static final int PACKET = 2;
  static final int REQUEST = 3;
  static final int REPLY = 4;
  static final int ERROR = 5;

  private static final AtomicInteger THREADS = new AtomicInteger();

  private final Socket socket;
  private final DataInputStream in;
  private final DataOutputStream out;
  private final PacketRegistry registry;
  private final String name;
  private final List<String> groups;
  private final ExecutorService worker;
  private final AtomicInteger requestIds = new AtomicInteger();
  private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();

  private record Pending(CompletableFuture<Object> future, Class<?> type) { }

  /** A received frame: its kind, request id and the context positioned at the payload. */
  record Frame(int kind, int requestId, PacketContext context) { }

  TcpConnection(Socket socket, PacketRegistry registry, String name, List<String> groups)
      throws IOException {
    this.socket = socket;
    this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    this.registry = registry;
    this.name = name;
    this.groups = List.copyOf(groups);
    this.worker = Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "meybee-worker-" + name));
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean hasGroup(String group) {
    return groups.contains(group);
  }

  /** The groups the game server announced in its handshake. */
  public List<String> getGroups() {
    return groups;
  }

  @Override
  public CompletableFuture<Void> sendPacket(Packet packet) {
    try {
      send(PACKET, 0, context -> context.writeObject(packet));
      return CompletableFuture.completedFuture(null);
    } catch (RuntimeException | IOException e) {
      return CompletableFuture.failedFuture(e);
    }
  }

  @Override
  public void sendUnimportantPacket(Packet packet) {
    sendPacket(packet).exceptionally(throwable -> {
      Meybee.getLogger().log(Level.WARNING, "Could not send " + packet.getClass().getName() + " to " + name, throwable);
      return null;
    });
  }

  /** Sends a request; the future completes with the peer's reply, which must fit the type. */
  @SuppressWarnings("unchecked")
  <T> CompletableFuture<T> request(Packet packet, Class<T> type) {
    final int id = requestIds.incrementAndGet();
    final CompletableFuture<Object> future = new CompletableFuture<>();
    pending.put(id, new Pending(future, type));
    try {
      send(REQUEST, id, context -> context.writeObject(packet));
    } catch (RuntimeException | IOException e) {
      pending.remove(id);
      future.completeExceptionally(e);
    }
    return (CompletableFuture<T>) future;
  }

  /** Writes one frame; the payload is encoded fully before anything is written. */
  void send(int kind, int requestId, Consumer<PacketContext> payload) throws IOException {
    final ByteBuf buffer = Unpooled.buffer();
    final PacketContext context = new PacketContext(buffer, registry);
    buffer.writeByte(kind);
    context.writeVarInt(requestId);
    payload.accept(context);
    final byte[] bytes = new byte[buffer.readableBytes()];
    buffer.readBytes(bytes);
    synchronized (out) {
      out.writeInt(bytes.length);
      out.write(bytes);
      out.flush();
    }
  }

  /** Reads one frame; the handshake reads its frame from the unbuffered stream this way. */
  static Frame receive(DataInputStream in, PacketRegistry registry) throws IOException {
    final byte[] bytes = new byte[in.readInt()];
    in.readFully(bytes);
    final ByteBuf buffer = Unpooled.wrappedBuffer(bytes);
    final int kind = buffer.readByte();
    final PacketContext context = new PacketContext(buffer, registry);
    return new Frame(kind, context.readVarInt(), context);
  }

  /** Reads frames on a thread of its own until the link closes, then calls onClose. */
  void startReading(Runnable onClose) {
    daemon(() -> {
      try {
        while (true) {
          handle(receive(in, registry));
        }
      } catch (IOException | RuntimeException e) {
        if (!socket.isClosed()) {
          Meybee.getLogger().log(Level.FINE, "Connection " + name + " ended", e);
        }
      } finally {
        close();
        onClose.run();
      }
    }, "meybee-reader-" + name).start();
  }

  private void handle(Frame frame) {
    switch (frame.kind()) {
      case PACKET, REQUEST -> worker.execute(() -> handlePacket(frame));
      case REPLY, ERROR -> {
        final Pending request = pending.remove(frame.requestId());
        if (request != null) {
          Futures.asyncExecutor().execute(() -> complete(request, frame));
        }
      }
      default -> Meybee.getLogger().warning("Unknown frame kind " + frame.kind() + " from " + name);
    }
  }

  /** Completes the waiting request with the reply or the peer's error. */
  private void complete(Pending request, Frame frame) {
    try {
      if (frame.kind() == ERROR) {
        throw new PacketReadWriteException("Request failed on " + name + ": " + frame.context().readString());
      }
      final Object reply = frame.context().readObject();
      if (reply != null && !request.type().isInstance(reply)) {
        throw new ClassCastException(reply.getClass().getName() + " is no " + request.type().getName());
      }
      request.future().complete(reply);
    } catch (RuntimeException e) {
      request.future().completeExceptionally(e);
    }
  }

  private void handlePacket(Frame frame) {
    CompletableFuture<Object> reply;
    try {
      final Packet packet = frame.context().readObject();
      reply = registry.dispatch(this, packet);
    } catch (RuntimeException e) {
      reply = CompletableFuture.failedFuture(e);
    }
    reply.whenComplete((response, throwable) -> {
      if (frame.kind() == PACKET) {
        if (throwable != null) {
          Meybee.getLogger().log(Level.WARNING, "Handling a packet from " + name + " failed", throwable);
        }
        return;
      }
      try {
        if (throwable == null) {
          try {
            send(REPLY, frame.requestId(), context -> context.writeObject(response));
            return;
          } catch (RuntimeException e) {
            throwable = e;
          }
        }
        if (throwable instanceof CompletionException && throwable.getCause() != null) {
          throwable = throwable.getCause();
        }
        Meybee.getLogger().log(Level.WARNING, "Request from " + name + " failed", throwable);
        final String message = String.valueOf(throwable);
        send(ERROR, frame.requestId(), context -> context.writeString(message));
      } catch (IOException e) {
        Meybee.getLogger().log(Level.FINE, "Could not reply to " + name, e);
      }
    });
  }

  /** Closes the socket; requests still waiting fail. */
  void close() {
    try {
      socket.close();
    } catch (IOException ignored) {
      // closing anyway
    }
    worker.shutdown();
    pending.values().forEach(request -> request.future().completeExceptionally(
        new IOException("Connection " + name + " closed")));
    pending.clear();
  }

  static Thread daemon(Runnable runnable, String name) {
    final Thread thread = new Thread(runnable, name + "-" + THREADS.incrementAndGet());
    thread.setDaemon(true);
    return thread;
  }
}

/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.meybee.api.user.info.UserDataResponsePacket;

/**
 * Packet ids (a wire contract shared by all peers), packet suppliers, object translators and
 * packet listeners of one packet server or client.
 */
public class PacketRegistry {

  /** The id of the platform's own UserDataResponsePacket, registered on every registry. */
  private static final int USER_DATA_RESPONSE_ID = 990_001;

  private final Map<Class<?>, Integer> ids = new ConcurrentHashMap<>();
  private final Map<Integer, Supplier<? extends Packet>> suppliers = new ConcurrentHashMap<>();
  private final Map<Class<?>, PacketObjectTranslator<?>> translators = new ConcurrentHashMap<>();
  private final Map<Class<?>, List<Registration>> listeners = new ConcurrentHashMap<>();

  private record Registration(PacketListener<Packet> listener, int priority) { }

  public PacketRegistry() {
    register(USER_DATA_RESPONSE_ID, UserDataResponsePacket.class);
  }

  /** Decoding this id takes a fresh packet from the class's no-arg constructor. */
  public <P extends Packet> void register(int id, Class<P> type) {
    register(id, type, () -> newPacket(type));
  }

  /**
   * Decoding this id takes a fresh packet from the supplier. A class may sit under several ids;
   * it is written with the first one.
   */
  public <P extends Packet> void register(int id, Class<P> type, Supplier<? extends P> supplier) {
    suppliers.put(id, supplier);
    ids.putIfAbsent(type, id);
  }

  /** Listeners of one class run by descending priority, then in the order they were added. */
  @SuppressWarnings("unchecked")
  public <P extends Packet> void registerListener(Class<P> type, PacketListener<P> listener,
      int priority) {
    final List<Registration> list = listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
    synchronized (list) {
      list.add(new Registration((PacketListener<Packet>) listener, priority));
      list.sort(Comparator.comparingInt(registration -> -registration.priority()));
    }
  }

  public <P extends Packet> void registerListener(Class<P> type, SimplePacketListener<P> listener,
      int priority) {
    registerListener(type, (PacketListener<P>) listener, priority);
  }

  public <T> void registerTranslator(Class<T> type, PacketObjectTranslator<T> translator) {
    translators.put(type, translator);
  }

  /**
   * Runs the listeners of the packet's class in order until one stops handling. Completes with the
   * last object a listener handed to continueHandling/stopHandling (null if none), or fails when
   * a listener throws or its future fails.
   */
  public CompletableFuture<Object> dispatch(PacketServerConnection connection, Packet packet) {
    return dispatch(listeners.getOrDefault(packet.getClass(), List.of()), 0, connection, packet, null);
  }

  private CompletableFuture<Object> dispatch(List<Registration> list, int index,
      PacketServerConnection connection, Packet packet, Object response) {
    if (index >= list.size()) {
      return CompletableFuture.completedFuture(response);
    }
    final CompletableFuture<PacketListener.HandleResult> future;
    try {
      future = list.get(index).listener().handle(connection, packet);
    } catch (Throwable throwable) {
      return CompletableFuture.failedFuture(throwable);
    }
    return future.thenCompose(result -> {
      final Object reply = result != null && result.response() != null ? result.response() : response;
      return result != null && result.stop() ? CompletableFuture.completedFuture(reply)
          : dispatch(list, index + 1, connection, packet, reply);
    });
  }

  int getId(Class<?> type) {
    final Integer id = ids.get(type);
    if (id == null) {
      throw new PacketReadWriteException("Packet not registered: " + type.getName());
    }
    return id;
  }

  /** A fresh packet for the id. */
  Packet createPacket(int id) {
    final Supplier<? extends Packet> supplier = suppliers.get(id);
    if (supplier == null) {
      throw new PacketReadWriteException("Unknown packet id " + id);
    }
    return supplier.get();
  }

  private static <P extends Packet> P newPacket(Class<P> type) {
    try {
      final Constructor<P> constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new PacketReadWriteException("Cannot create packet " + type.getName(), e);
    }
  }

  /** The given class or its nearest supertype that has a translator, or null. */
  Class<?> findTranslationKey(Class<?> type) {
    final Deque<Class<?>> queue = new ArrayDeque<>(List.of(type));
    final List<Class<?>> seen = new ArrayList<>();
    while (!queue.isEmpty()) {
      final Class<?> next = queue.poll();
      if (translators.containsKey(next)) {
        return next;
      }
      seen.add(next);
      if (next.getSuperclass() != null) {
        queue.add(next.getSuperclass());
      }
      for (Class<?> anInterface : next.getInterfaces()) {
        if (!seen.contains(anInterface)) {
          queue.add(anInterface);
        }
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  PacketObjectTranslator<Object> findTranslator(Class<?> type) {
    final Class<?> key = findTranslationKey(type);
    return key == null ? null : (PacketObjectTranslator<Object>) translators.get(key);
  }
}

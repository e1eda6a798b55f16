/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Services by their interface; the node registers its IPlayerManager here. */
public class ServicesRegistry {

  private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

  public <T> void registerService(Class<T> type, T service) {
    services.putIfAbsent(type, service);
  }

  /** The first service registered for the type, or null. */
  public <T> T getFirstService(Class<T> type) {
    return type.cast(services.get(type));
  }
}

/*
 * Stand-in: a small working replacement of the Meybee platform library's entry point, written
 * from this project's callers. It is a registry of providers, by class and by class and name.
 */
package net.renvetor.meybee.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

public class Meybee {

  private static final Meybee INSTANCE = new Meybee();
  private static final Logger LOGGER = Logger.getLogger("Meybee");

  private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();
  private final Map<String, Object> namedProviders = new ConcurrentHashMap<>();

  public static Meybee getInstance() {
    return INSTANCE;
  }

  public static Logger getLogger() {
    return LOGGER;
  }

  /** A logger whose lines start with "[prefix] ". */
  public static Logger prefixedLogger(String prefix) {
    final Logger logger = Logger.getLogger("Meybee." + prefix);
    logger.setUseParentHandlers(false);
    final Handler handler = new StreamHandler(System.err, new Formatter() {
      @Override
      public String format(LogRecord record) {
        return "[" + prefix + "] " + record.getLevel() + ": " + formatMessage(record)
            + System.lineSeparator();
      }
    }) {
      @Override
      public synchronized void publish(LogRecord record) {
        super.publish(record);
        flush();
      }
    };
    logger.addHandler(handler);
    return logger;
  }

  @SuppressWarnings("unchecked")
  public <T> T getProvider(Class<T> type) {
    return (T) providers.get(type);
  }

  @SuppressWarnings("unchecked")
  public <T> T getProvider(Class<T> type, String name) {
    return (T) namedProviders.get(type.getName() + "#" + name);
  }

  public <T> void registerProvider(Class<T> type, T provider) {
    providers.put(type, provider);
  }

  /** Registers the provider under its runtime class and the interfaces it implements. */
  public void registerProvider(Object provider) {
    providers.put(provider.getClass(), provider);
    for (Class<?> type = provider.getClass(); type != null; type = type.getSuperclass()) {
      for (Class<?> face : type.getInterfaces()) {
        providers.put(face, provider);
      }
    }
  }

  /** Used by the host's start to register named providers such as the "global" packet server. */
  public <T> void registerProvider(Class<T> type, String name, T provider) {
    namedProviders.put(type.getName() + "#" + name, provider);
  }
}

/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Calls the registered {@link EventListener} methods by event type, synchronously. */
public class EventManager {

  private static final Logger LOGGER = Logger.getLogger("CloudNet");

  private final List<Registration> registrations = new CopyOnWriteArrayList<>();

  /**
   * Registers the object's @EventListener methods, those of its superclasses included (an
   * overridden one once).
   */
  public EventManager registerListener(Object listener) {
    final Set<String> seen = new HashSet<>();
    for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
      for (Method method : type.getDeclaredMethods()) {
        if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
            && seen.add(method.getName() + method.getParameterTypes()[0].getName())) {
          method.setAccessible(true);
          registrations.add(new Registration(listener, method));
        }
      }
    }
    return this;
  }

  /** Host side: hands the event to every listener method that takes its type. */
  public <T> T callEvent(T event) {
    for (Registration registration : registrations) {
      if (registration.method.getParameterTypes()[0].isInstance(event)) {
        try {
          registration.method.invoke(registration.listener, event);
        } catch (InvocationTargetException exception) {
          LOGGER.log(Level.SEVERE, "listener " + registration.method, exception.getCause());
        } catch (IllegalAccessException exception) {
          LOGGER.log(Level.SEVERE, "listener " + registration.method, exception);
        }
      }
    }
    return event;
  }

  private record Registration(Object listener, Method method) {
  }
}

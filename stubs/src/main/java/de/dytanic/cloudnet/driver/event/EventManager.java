/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Calls the registered {@link EventListener} methods by event type, synchronously. */
public class EventManager {

  private static final Logger LOGGER = Logger.getLogger("CloudNet");

  private final List<Registration> registrations = new CopyOnWriteArrayList<>();

  /** Registers the object's public @EventListener methods, inherited ones included. */
  public void registerListener(Object listener) {
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1) {
        method.setAccessible(true);
        registrations.add(new Registration(listener, method));
      }
    }
  }

  /** Host side: hands the event to every listener method that takes its type. */
  public void callEvent(Object event) {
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
  }

  private record Registration(Object listener, Method method) {
  }
}

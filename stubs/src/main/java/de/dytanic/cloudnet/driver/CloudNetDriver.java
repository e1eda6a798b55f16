/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver;

import de.dytanic.cloudnet.CloudNet;
import de.dytanic.cloudnet.driver.event.EventManager;
import de.dytanic.cloudnet.driver.provider.CloudServiceProvider;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The host's driver; the one instance is the node, {@link CloudNet}. */
public abstract class CloudNetDriver {

  private final EventManager eventManager = new EventManager();
  private final ServicesRegistry servicesRegistry = new ServicesRegistry();
  private final ScheduledExecutorService taskExecutor = Executors.newScheduledThreadPool(4,
      runnable -> {
        final Thread thread = new Thread(runnable, "cloudnet-task");
        thread.setDaemon(true);
        return thread;
      });

  public static CloudNetDriver getInstance() {
    return CloudNet.getInstance();
  }

  public EventManager getEventManager() {
    return eventManager;
  }

  public ServicesRegistry getServicesRegistry() {
    return servicesRegistry;
  }

  public ScheduledExecutorService getTaskExecutor() {
    return taskExecutor;
  }

  public abstract CloudServiceProvider getCloudServiceProvider();
}

/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.future;

import java.util.logging.Level;
import net.renvetor.meybee.api.Meybee;

/** Logs what the task throws instead of passing it on, so a fixed-rate schedule keeps running. */
public class ReportingRunnable implements Runnable {

  private final String name;
  private final Runnable task;

  public ReportingRunnable(String name, Runnable task) {
    this.name = name;
    this.task = task;
  }

  @Override
  public void run() {
    try {
      task.run();
    } catch (Throwable throwable) {
      Meybee.getLogger().log(Level.WARNING, "Task " + name + " failed", throwable);
    }
  }
}

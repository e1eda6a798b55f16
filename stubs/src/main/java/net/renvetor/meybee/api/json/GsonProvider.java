/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.json;

import java.io.IOException;

public interface GsonProvider {

  /**
   * Loads every {@link Config} class of the package (found through the anchor's code source) and
   * registers each as a Meybee provider.
   */
  void preLoadConfigs(Class<?> anchor, String packageName);

  /** Loads the config (from its file, a shipped resource, or defaults), registers and returns it. */
  <T> T preLoadAndGetConfig(Class<T> configClass)
      throws IOException, InstantiationException, IllegalAccessException;
}

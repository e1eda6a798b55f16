/*
 * When the CloudNet driver module reaches the STARTED stage, it builds a Guice injector from
 * CloudModule and registers it with the Meybee instance as a provider.
 */
package net.renvetor.cities.cloud;

import com.google.inject.Guice;
import com.google.inject.Injector;

import de.dytanic.cloudnet.driver.module.ModuleLifeCycle;
import de.dytanic.cloudnet.driver.module.ModuleTask;
import de.dytanic.cloudnet.driver.module.driver.DriverModule;

import net.renvetor.meybee.api.Meybee;

public class CloudNetModule extends DriverModule {

  @ModuleTask(event = ModuleLifeCycle.STARTED)
  public void onStart() {
    Injector injector = Guice.createInjector(new CloudModule());
    Meybee.getInstance().registerProvider(injector);
  }
}

/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.module.driver;

/** Base of a module the host loads; its {@code @ModuleTask} methods are called by the host. */
public abstract class DriverModule {
}

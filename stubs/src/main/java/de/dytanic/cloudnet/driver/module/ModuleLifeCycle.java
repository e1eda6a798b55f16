/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.module;

public enum ModuleLifeCycle {
  STARTED
}

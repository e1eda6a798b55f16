/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.service;

/** A named, typed property of a service snapshot. */
public class ServiceProperty<T> {

  private final String name;

  public ServiceProperty(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}

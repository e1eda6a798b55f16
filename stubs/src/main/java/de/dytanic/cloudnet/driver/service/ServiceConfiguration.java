/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.driver.service;

public class ServiceConfiguration {

  private final String[] groups;

  public ServiceConfiguration(String... groups) {
    this.groups = groups;
  }

  public String[] getGroups() {
    return groups;
  }
}

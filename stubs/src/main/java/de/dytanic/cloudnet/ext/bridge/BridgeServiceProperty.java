/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.ext.bridge;

import de.dytanic.cloudnet.driver.service.ServiceProperty;

import java.util.Collection;
import java.util.UUID;

/** The properties a game server reports about itself. */
public class BridgeServiceProperty {

  /** The players on the service. */
  public static final ServiceProperty<Collection<UUID>> PLAYERS = new ServiceProperty<>("Players");
  public static final ServiceProperty<Integer> MAX_PLAYERS = new ServiceProperty<>("Max-Players");
  public static final ServiceProperty<Boolean> IS_IN_GAME = new ServiceProperty<>("Is-In-Game");
}

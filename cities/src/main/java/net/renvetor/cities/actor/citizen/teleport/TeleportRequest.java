/*
 * Describes a teleport request between two parties identified by UUIDs: its own id, direction
 * type, sender, receiver and send time, plus a target that implementations resolve.
 */
package net.renvetor.cities.actor.citizen.teleport;

import java.util.Date;
import java.util.UUID;

import net.renvetor.cities.location.Location;

public interface TeleportRequest {
  UUID getId();
  void setId(UUID id);

  Type getType();
  void setType(Type type);

  UUID getSender();
  void setSender(UUID sender);

  UUID getReceiver();
  void setReceiver(UUID receiver);

  Date getTimeSent();
  void setTimeSent(Date timeSent);

  UUID getTarget();

  Location getTargetLocation();

  /**
   * Each constant carries its base command name. The wire format stores the ordinal, so reordering
   * the constants breaks decoding.
   */
  enum Type {
    TO_SENDER("tpahere"),
    TO_RECEIVER("tpa");

    private final String baseCommandName;

    Type(final String baseCommandName) {
      this.baseCommandName = baseCommandName;
    }

    public String getBaseCommandName() {
      return baseCommandName;
    }
  }
}

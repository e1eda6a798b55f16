/*
 * Holds a grave's owner UUID, location and creation time, each settable so a reader can fill an
 * empty instance.
 */
package net.renvetor.cities.actor.citizen.gravestone;

import java.util.Date;
import java.util.UUID;

import net.renvetor.cities.location.Location;

public interface GraveStone {

    UUID getOwner();

    void setOwner(UUID owner);

    Location getLocation();

    void setLocation(Location location);

    Date getTimeCreated();

    void setTimeCreated(Date timeCreated);

}

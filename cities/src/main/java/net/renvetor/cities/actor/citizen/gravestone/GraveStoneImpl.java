/*
 * Mutable holder of a grave stone's owner, location and creation time; each getter returns what
 * its setter last stored, and null before that setter is called.
 */
package net.renvetor.cities.actor.citizen.gravestone;

import java.util.Date;
import java.util.UUID;

import net.renvetor.cities.location.Location;

/**
 * Built empty by the provider and filled field by field through the setters.
 */
public class GraveStoneImpl implements GraveStone {

    private UUID owner;
    private Location location;
    /**
     * Keeps and returns the very Date object passed in, not a copy, so changing it elsewhere
     * changes this time.
     */
    private Date timeCreated;

    @Override
    public UUID getOwner() {
        return this.owner;
    }

    @Override
    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Date getTimeCreated() {
        return this.timeCreated;
    }

    @Override
    public void setTimeCreated(Date timeCreated) {
        this.timeCreated = timeCreated;
    }
}

/*
 * One boost, with its initiator, start time and duration; the end time is the start plus the
 * duration in milliseconds.
 */
package net.renvetor.cities.actor.citizen.booster;

import java.util.Date;
import java.util.UUID;

public interface Boost {

    UUID getId();

    UUID getInitiator();

    Date getTime();

    long getDuration();

    default Date getEndTime() {
        return new Date(getTime().getTime() + getDuration());
    }

}

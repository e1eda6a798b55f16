package net.renvetor.cities.actor.citizen.booster;

import java.util.Date;
import java.util.UUID;

/**
 * Travels between game server and node as JSON, so the start time is kept as milliseconds.
 */
public class BoostImpl implements Boost {

    private final UUID id;
    private final UUID initiator;
    private final long time;
    private final long duration;

    public BoostImpl(UUID id, UUID initiator, Date time, long duration) {
        this.id = id;
        this.initiator = initiator;
        this.time = time.getTime();
        this.duration = duration;
    }

    @Override
    public UUID getId() {
        return id;
    }

    @Override
    public UUID getInitiator() {
        return initiator;
    }

    @Override
    public Date getTime() {
        return new Date(time);
    }

    @Override
    public long getDuration() {
        return duration;
    }
}

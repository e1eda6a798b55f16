package net.renvetor.cities.farm;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * What a FARMING server needs to host a farm world: the seed to generate it from and the time it
 * was (re)created. A reset replaces the context with a new one, so a server holding a copy with an
 * older creation time must regenerate the world.
 */
@Getter
@ToString
@EqualsAndHashCode
public class FarmWorldContext {

    private final long seed;
    private final Date timeCreated;

    public FarmWorldContext(long seed, Date timeCreated) {
        this.seed = seed;
        this.timeCreated = timeCreated;
    }
}

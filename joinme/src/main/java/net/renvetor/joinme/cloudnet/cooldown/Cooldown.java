package net.renvetor.joinme.cloudnet.cooldown;

import java.util.OptionalLong;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A timeout in milliseconds and the time it was last tested, which starts it.
 */
public interface Cooldown {

    static Cooldown of(long time, TimeUnit unit){
        return new CooldownImpl(time, unit);
    }

    @NotNull OptionalLong getLastTested();

    void setLastTested(long time);

    long getTimeout();

    /**
     * A fresh, never tested cooldown with the same timeout.
     */
    @NotNull Cooldown copy();
}

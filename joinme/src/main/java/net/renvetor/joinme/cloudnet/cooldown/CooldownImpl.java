/*
 * Stores a fixed cooldown length in milliseconds together with the time it was last tested, with
 * zero meaning "never tested". The timeout is converted once at construction, and the last-tested
 * value is the only mutable state.
 */
package net.renvetor.joinme.cloudnet.cooldown;

import java.util.OptionalLong;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

class CooldownImpl implements Cooldown{

    private long lastTested;
    private final long timeout;

    CooldownImpl(long timeout, TimeUnit timeUnit){
        this.timeout = timeUnit.toMillis(timeout);
        this.lastTested = 0;
    }

    @Override
    public @NotNull OptionalLong getLastTested(){
        // Zero is the "never tested" marker, so it is reported as empty rather than as the epoch.
        return this.lastTested == 0 ? OptionalLong.empty() : OptionalLong.of(this.lastTested);
    }

    @Override
    public void setLastTested(long time){
        // Zero and negative times are both clamped to the "never tested" marker.
        if(time <= 0){
            this.lastTested = 0;
        } else {
            this.lastTested = time;
        }
    }

    @Override
    public long getTimeout(){
        return this.timeout;
    }

    @Override
    public @NotNull CooldownImpl copy(){
        // Only the timeout is carried over, so the copy starts untested.
        return new CooldownImpl(this.timeout, TimeUnit.MILLISECONDS);
    }
}

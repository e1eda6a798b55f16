/*
 * Defines a task measured by a current and an initial duration, with running and finished flags.
 * getProgress derives a ratio from the two durations.
 */
package net.obvovio.myfarm.timed;

import net.obvovio.myfarm.data.identifiable.Identifiable;

public interface TimedTask extends Identifiable {
    long getDuration();

    long getInitialDuration();

    default double getProgress() {
        final var initial = getInitialDuration();

        // A zero initial duration counts as full progress, which keeps the ratio from becoming
        // infinite or NaN.
        if (initial == 0) {
            return 1;
        }

        // For example, a duration of 30 with an initial duration of 120 gives 0.25, and the cast
        // makes this a floating-point division.
        return (double) getDuration() / getInitialDuration();
    }

    boolean isRunning();

    boolean isFinished();
}

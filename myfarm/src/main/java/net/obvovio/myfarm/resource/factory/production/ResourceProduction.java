/*
 * Declares a named, identifiable timed task that yields a resource stake, sits at a position and
 * carries a flag for whether it has been collected.
 */
package net.obvovio.myfarm.resource.factory.production;

import net.obvovio.myfarm.data.Nameable;
import net.obvovio.myfarm.data.identifiable.Identifiable;
import net.obvovio.myfarm.position.Position;
import net.obvovio.myfarm.resource.ResourceStake;
import net.obvovio.myfarm.timed.TimedTask;

import org.jetbrains.annotations.NotNull;

public interface ResourceProduction extends Identifiable, Nameable, TimedTask {
    @NotNull
    ResourceStake getStake();

    boolean isCollected();

    @NotNull
    Position getPosition();
}

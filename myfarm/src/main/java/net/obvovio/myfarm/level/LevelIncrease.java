package net.obvovio.myfarm.level;

import net.obvovio.myfarm.data.identifiable.Identifiable;
import net.obvovio.myfarm.timed.TimedTask;

/**
 * An ongoing level increase (level up)
 */
public interface LevelIncrease extends Identifiable, TimedTask {
}

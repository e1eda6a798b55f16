/*
 * Exposes an identified record's level, its experience and a nullable ongoing increase, which is
 * itself a timed task.
 */
package net.obvovio.myfarm.level;

import net.obvovio.myfarm.data.identifiable.Identifiable;

import org.jetbrains.annotations.Nullable;

public interface LevelHolder extends Identifiable {

	int getLevel();

	double getExperience();

	@Nullable LevelIncrease getIncrease();

}

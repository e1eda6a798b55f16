/*
 * Describes an actor that also holds storage, and that exposes a non-null level record and
 * non-null speed attributes.
 */
package net.obvovio.myfarm.actor.employee;

import net.obvovio.myfarm.actor.Actor;
import net.obvovio.myfarm.level.LevelHolder;
import net.obvovio.myfarm.resource.container.StorageHolder;

import org.jetbrains.annotations.NotNull;

public interface Employee extends Actor, StorageHolder {

	@NotNull
	LevelHolder getLevelHolder();

	@NotNull
	EmployeeAttributes getAttributes();

}

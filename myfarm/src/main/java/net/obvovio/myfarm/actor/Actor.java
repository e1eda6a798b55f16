/*
 * Joins identity and a non-null name into one common supertype for actors.
 */
package net.obvovio.myfarm.actor;

import net.obvovio.myfarm.data.Nameable;
import net.obvovio.myfarm.data.identifiable.Identifiable;

public interface Actor extends Identifiable, Nameable {
}

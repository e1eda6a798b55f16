/*
 * Requires every implementor to supply a name that is never null.
 */
package net.obvovio.myfarm.data;

import org.jetbrains.annotations.NotNull;

public interface Nameable {

	@NotNull String getName();

}

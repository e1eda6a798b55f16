package net.obvovio.myfarm.resource;

import net.obvovio.myfarm.data.Nameable;

/**
 * A resource, identified by its name.
 */
public interface Resource extends Nameable {
}

package net.obvovio.myfarm.resource.container;

import net.obvovio.myfarm.data.identifiable.Identifiable;
import net.obvovio.myfarm.resource.Resource;
import net.obvovio.myfarm.resource.ResourceAmount;

import org.jetbrains.annotations.NotNull;

/**
 * A ResourceContainerEntry is an identifiable ResourceAmount stored in a
 * ResourceContainer.
 */
public interface ResourceContainerEntry extends Identifiable, ResourceAmount {
	/**
	 * Redeclared only to restate the ResourceAmount contract; adds nothing beyond the parent
	 * interface.
	 */
	@Override
	@NotNull
	Resource getResource();
	@Override
	int getAmount();
}

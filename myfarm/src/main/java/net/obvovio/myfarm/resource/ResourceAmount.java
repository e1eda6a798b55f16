package net.obvovio.myfarm.resource;

import org.jetbrains.annotations.NotNull;

/**
 * A ResourceAmount is a pair of a resource and an amount.
 */
public interface ResourceAmount {
	@NotNull
	Resource getResource();

	/**
	 * The interface sets no range on the amount; any int is allowed.
	 */
	int getAmount();
}

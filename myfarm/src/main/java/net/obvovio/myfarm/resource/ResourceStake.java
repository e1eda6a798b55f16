package net.obvovio.myfarm.resource;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A ResourceStake is a collection of ResourceAmounts, used as input and output
 * of a process.
 */
public interface ResourceStake {
	/**
	 * Input side of the process; annotated never null, may be empty.
	 */
	@NotNull
	Collection<ResourceAmount> getInput();

	@NotNull
	Collection<ResourceAmount> getOutput();
}

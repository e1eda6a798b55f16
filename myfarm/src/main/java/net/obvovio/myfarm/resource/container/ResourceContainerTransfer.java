package net.obvovio.myfarm.resource.container;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A ResourceContainerTransfer holds updates and deletions for a
 * ResourceContainer.
 */
public interface ResourceContainerTransfer {
	long getContainerId();

	@NotNull
	List<Long> getDeletions();
	@NotNull
	List<ResourceContainerEntry> getUpdates();

	/**
	 * True only when there is nothing to delete and nothing to update.
	 */
	default boolean isEmpty() {
		return getDeletions().isEmpty() && getUpdates().isEmpty();
	}
}

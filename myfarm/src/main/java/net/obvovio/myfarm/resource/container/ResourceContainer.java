package net.obvovio.myfarm.resource.container;

import java.util.Collection;

import net.obvovio.myfarm.data.identifiable.Identifiable;

import org.jetbrains.annotations.NotNull;

/**
 * A ResourceContainer is an identifiable collection of ResourceContainerEntries.
 */
public interface ResourceContainer extends Identifiable {
	/**
	 * Entries held by this container; annotated never null, may be empty.
	 */
	@NotNull
	Collection<ResourceContainerEntry> getEntries();
}

package net.obvovio.myfarm.resource.container;

import org.jetbrains.annotations.NotNull;

/**
 * A StorageHolder owns a ResourceContainer used as its storage.
 */
public interface StorageHolder {
	/**
	 * Storage container of this holder; annotated never null.
	 */
	@NotNull
	ResourceContainer getStorage();
}

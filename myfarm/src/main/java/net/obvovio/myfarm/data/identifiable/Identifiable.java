package net.obvovio.myfarm.data.identifiable;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public interface Identifiable {

	/**
	 * Both values may be null, so callers must check before use.
	 */
	@Nullable Long getId();

	/**
	 * Represents the time when the object was inserted
	 */
	@Nullable Date getTimeCreated();

}

/*
 * Holds a resource as just its name. Both factories build one, either from a raw name or from
 * another Resource. Equality and hashing go by name alone.
 */
package net.obvovio.myfarm.resource;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.NotNull;

@SuperBuilder
@Getter
@ToString(callSuper = true)
@NoArgsConstructor
public class ResourceDto implements Resource {
	@NotNull
	public static ResourceDto of(@NotNull String resourceName) {
		return ResourceDto.builder()
			.name(resourceName)
			.build();
	}

	@NotNull
	public static ResourceDto of(@NotNull Resource resource) {
		return ResourceDto.builder()
			.name(resource.getName())
			.build();
	}

	private String name;

	@Override
	public final boolean equals(Object o) {
		// Only another ResourceDto can be equal, so a different Resource type with the same name
		// compares unequal. Both this and hashCode call getName directly, so the name must be set.
		if (o instanceof ResourceDto that) {
			return getName().equals(that.getName());
		} else return false;
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}
}

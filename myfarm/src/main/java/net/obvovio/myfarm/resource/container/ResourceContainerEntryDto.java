/*
 * Copies a ResourceContainerEntry into a plain object. The id and creation time are kept in the
 * IdentifiableDto base, alongside a name-only ResourceDto and an int amount. The container and
 * transfer copies use it for their elements.
 */
package net.obvovio.myfarm.resource.container;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import net.obvovio.myfarm.data.identifiable.IdentifiableDto;
import net.obvovio.myfarm.resource.Resource;
import net.obvovio.myfarm.resource.ResourceDto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuperBuilder
@Getter
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class ResourceContainerEntryDto extends IdentifiableDto implements ResourceContainerEntry {
	@Nullable
	public static ResourceContainerEntryDto of(@Nullable ResourceContainerEntry entry) {
		// A null entry yields null, which the container and transfer copies then keep as a null
		// element in their lists.
		if (entry == null) return null;
		return ResourceContainerEntryDto.builder()
			.id(entry.getId())
			.timeCreated(entry.getTimeCreated())
			.resource(ResourceDto.of(entry.getResource()))
			.amount(entry.getAmount())
			.build();
	}

	private ResourceDto resource;
	private int amount;

	@Override
	@NotNull
	public Resource getResource() {
		return resource;
	}
}

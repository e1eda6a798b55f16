/*
 * Copies a ResourceContainer into a plain object. The id and creation time go to the
 * IdentifiableDto base, and every entry is copied through ResourceContainerEntryDto.of. getEntries
 * rebuilds the interface view on each call.
 */
package net.obvovio.myfarm.resource.container;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import net.obvovio.myfarm.data.identifiable.IdentifiableDto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuperBuilder
@Getter
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class ResourceContainerDto extends IdentifiableDto implements ResourceContainer {
	@Nullable
	public static ResourceContainerDto of(@Nullable ResourceContainer resourceContainer) {
		// Null in gives null out. An empty entry collection gives an empty list.
		if (resourceContainer == null) return null;
		return ResourceContainerDto.builder()
			.id(resourceContainer.getId())
			.timeCreated(resourceContainer.getTimeCreated())
			.entries(resourceContainer.getEntries().stream().map(ResourceContainerEntryDto::of).toList())
			.build();
	}

	private List<ResourceContainerEntryDto> entries;

	@Override
	@NotNull
	public List<ResourceContainerEntry> getEntries() {
		// The returned list is new and unmodifiable, so a caller that tries to add or remove gets
		// an exception instead of changing the stored entries.
		return entries.stream().map(ResourceContainerEntry.class::cast).toList();
	}
}

/*
 * Copies a ResourceContainerTransfer into a plain object: the container id, the deletions list of
 * longs, and the updated entries converted with ResourceContainerEntryDto.of. isEmpty comes from
 * the interface default and reads these fields.
 */
package net.obvovio.myfarm.resource.container;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.NotNull;

@SuperBuilder
@Getter
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class ResourceContainerTransferDto implements ResourceContainerTransfer {
	@NotNull
	public static ResourceContainerTransferDto of(@NotNull ResourceContainerTransfer transfer) {
		return ResourceContainerTransferDto.builder()
			.containerId(transfer.getContainerId())
			.deletions(transfer.getDeletions())
			.updates(transfer.getUpdates().stream().map(ResourceContainerEntryDto::of).toList())
			.build();
	}

	private long containerId;
	private List<Long> deletions;
	private List<ResourceContainerEntryDto> updates;

	@Override
	@NotNull
	public List<ResourceContainerEntry> getUpdates() {
		// Each call builds a fresh unmodifiable list by casting the stored entries back to the
		// interface. The Lombok getDeletions instead returns the stored list itself.
		return updates.stream().map(ResourceContainerEntry.class::cast).toList();
	}
}

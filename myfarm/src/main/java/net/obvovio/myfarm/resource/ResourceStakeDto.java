/*
 * Snapshots a ResourceStake into lists of ResourceAmountDto for input and output. The factories
 * copy both sides, only one side, or neither. A side a factory leaves out keeps the builder's
 * empty-list default rather than null. The getters turn the stored copies back into ResourceAmount
 * lists.
 */
package net.obvovio.myfarm.resource;

import java.util.Collection;
import java.util.Collections;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.NotNull;

@SuperBuilder
@Getter
@ToString(callSuper = true)
@NoArgsConstructor
public class ResourceStakeDto implements ResourceStake {
	@NotNull
	public static ResourceStakeDto of(@NotNull ResourceStake stake) {
		return ResourceStakeDto.builder()
			.input(stake.getInput().stream().map(ResourceAmountDto::of).toList())
			.output(stake.getOutput().stream().map(ResourceAmountDto::of).toList())
			.build();
	}

	@NotNull
	public static ResourceStakeDto ofInput(@NotNull ResourceStake stake) {
		return ResourceStakeDto.builder()
			.input(stake.getInput().stream().map(ResourceAmountDto::of).toList())
			.build();
	}

	@NotNull
	public static ResourceStakeDto ofOutput(@NotNull ResourceStake stake) {
		return ResourceStakeDto.builder()
			.output(stake.getOutput().stream().map(ResourceAmountDto::of).toList())
			.build();
	}

	@NotNull
	public static ResourceStakeDto empty() {
		return ResourceStakeDto.builder().build();
	}

	/**
	 * Builder.Default makes the builder start each side as an empty list. empty() relies on this
	 * to return a stake with nothing on either side.
	 */
	@Builder.Default
	private Collection<ResourceAmountDto> input = Collections.emptyList();
	@Builder.Default
	private Collection<ResourceAmountDto> output = Collections.emptyList();

	@Override
	@NotNull
	public Collection<ResourceAmount> getInput() {
		// Each call builds a new list. The cast only widens the element type, since
		// ResourceAmountDto implements ResourceAmount.
		return input.stream().map(ResourceAmount.class::cast).toList();
	}

	@Override
	@NotNull
	public Collection<ResourceAmount> getOutput() {
		return output.stream().map(ResourceAmount.class::cast).toList();
	}
}

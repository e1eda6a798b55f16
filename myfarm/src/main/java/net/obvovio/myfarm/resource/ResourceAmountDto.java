/*
 * Copies any ResourceAmount into a plain object that holds a name-only ResourceDto and an int
 * amount, so the copy no longer depends on the source's own types.
 */
package net.obvovio.myfarm.resource;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuperBuilder
@Getter
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class ResourceAmountDto implements ResourceAmount {
	@Nullable
	public static ResourceAmountDto of(@Nullable ResourceAmount resourceAmount) {
		// A null source yields null rather than an amount of zero.
		if (resourceAmount == null) return null;
		return ResourceAmountDto.builder()
			.resource(ResourceDto.of(resourceAmount.getResource()))
			.amount(resourceAmount.getAmount())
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

/*
 * Snapshot of an ongoing level increase that copies its identity plus the timed task's duration,
 * initial duration, running flag and finished flag.
 */
package net.obvovio.myfarm.level;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;
import net.obvovio.myfarm.data.identifiable.IdentifiableDto;

import org.jetbrains.annotations.Nullable;

@NoArgsConstructor
@Getter
@SuperBuilder
@ToString(callSuper = true)
public class LevelIncreaseDto extends IdentifiableDto implements LevelIncrease {

	private long duration;
	private long initialDuration;
	private boolean running;
	private boolean finished;

	@Nullable
	public static LevelIncreaseDto of(@Nullable LevelIncrease increase) {
		// A null increase gives null back, which lets LevelHolderDto.of pass a holder's missing
		// increase straight through.
		if (increase == null) return null;
		// Values are read once at call time, so later changes to the source's durations or flags
		// are not reflected here.
		return LevelIncreaseDto.builder()
			.id(increase.getId())
			.timeCreated(increase.getTimeCreated())
			.duration(increase.getDuration())
			.initialDuration(increase.getInitialDuration())
			.running(increase.isRunning())
			.finished(increase.isFinished())
			.build();
	}

}

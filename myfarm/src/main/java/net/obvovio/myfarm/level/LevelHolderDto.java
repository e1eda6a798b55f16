/*
 * Snapshot of a level holder built with the inherited builder. The static of method copies every
 * value and turns the nested increase into its own snapshot.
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
public class LevelHolderDto extends IdentifiableDto implements LevelHolder {

	private int level;
	private double experience;
	private LevelIncreaseDto increase;

	@Nullable
	public static LevelHolderDto of(@Nullable LevelHolder levelHolder) {
		// A null holder gives null back, so callers can pass an optional holder directly.
		if (levelHolder == null) return null;
		return LevelHolderDto.builder()
			.id(levelHolder.getId())
			.timeCreated(levelHolder.getTimeCreated())
			.level(levelHolder.getLevel())
			.experience(levelHolder.getExperience())
			.increase(LevelIncreaseDto.of(levelHolder.getIncrease()))
			.build();
	}

	/**
	 * Written out with the interface return type; Lombok skips generating a getter when one
	 * already exists.
	 */
	@Override
	public LevelIncrease getIncrease() {
		return increase;
	}

}

/*
 * Bundles a pass, a player's progress, and the current and following levels, and works out the
 * experience still needed to level up.
 */
package net.renvetor.shop.common.pass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public record PassProgressContext(@NotNull Pass pass,
                                  @NotNull PassProgress progress,
                                  @NotNull PassLevel currentLevel,
                                  @Nullable PassLevel nextLevel) {

    public static @NotNull PassProgressContext of(final @NotNull Pass pass, final @NotNull PassProgress progress) {
        final PassLevel currentLevel = pass.getLevel(progress);
        // The next level is the current level number plus one, or null when the pass has no such
        // level.
        final PassLevel nextLevel = pass.findLevel(currentLevel.getLevel() + 1).orElse(null);

        return new PassProgressContext(pass, progress, currentLevel, nextLevel);
    }

    /**
     * Returns 0 at the last level; otherwise the next level's experience minus the current total,
     * e.g. 500 − 420 = 80.
     */
    public double getExperienceForNextLevel() {
        if (nextLevel() == null) {
            return 0;
        }

        final double currentExperience = progress().getExperience();
        return nextLevel().getExperience() - currentExperience;
    }
}

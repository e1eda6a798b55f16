package net.renvetor.shop.common.pass;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;

import org.jetbrains.annotations.NotNull;

@Data
@AllArgsConstructor
@RequiredArgsConstructor
public final class Pass {
    private int id;
    private List<PassLevel> levels;

    /**
     * The highest level whose experience the progress has reached. Below every level, the lowest
     * level is the current one; a pass without levels throws IllegalStateException.
     */
    public @NotNull PassLevel getLevel(final @NotNull PassProgress progress) {
        final double experience = progress.getExperience();
        return this.levels.stream()
                .filter(level -> level.getExperience() <= experience)
                .max(Comparator.comparingInt(PassLevel::getLevel))
                .or(() -> this.levels.stream().min(Comparator.comparingInt(PassLevel::getLevel)))
                .orElseThrow(() -> new IllegalStateException("Pass " + this.id + " has no levels"));
    }

    public Optional<PassLevel> findLevel(final int level) {
        return this.levels.stream().filter(entry -> entry.getLevel() == level).findFirst();
    }
}

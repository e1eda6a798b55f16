/*
 * Checks how PassProgressContext.of places a progress within a pass's levels: the level its
 * experience has reached, the level after it and the experience still missing, including
 * experience added through addExperience and experience beyond the last level.
 */
package net.renvetor.shop.common.pass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PassProgressContextTest {

    private final PassLevel first = new PassLevel(1, 100);
    private final PassLevel second = new PassLevel(2, 250);
    private final PassLevel third = new PassLevel(3, 500);
    /**
     * The levels are listed out of order, so every expectation below also depends on the lookup
     * not following list order.
     */
    private final Pass pass = new Pass(7, List.of(third, first, second));

    private PassProgress progress(final double experience) {
        return new PassProgress(UUID.randomUUID(), 7, experience, new Date(), new HashSet<>(), 0);
    }

    @Test
    void findsTheCurrentAndTheNextLevel() {
        final var context = PassProgressContext.of(pass, progress(300));

        assertSame(second, context.currentLevel());
        assertSame(third, context.nextLevel());
        // 300 lies between 250 and 500, so 500 - 300 = 200 remains.
        assertEquals(200, context.getExperienceForNextLevel());
    }

    @Test
    void experienceNotYetFlushedCountsTowardsTheLevel() {
        final var progress = progress(240);
        progress.addExperience(15);

        final var context = PassProgressContext.of(pass, progress);

        assertSame(second, context.currentLevel());
        // 240 + 15 = 255 passes 250, leaving 500 - 255 = 245.
        assertEquals(245, context.getExperienceForNextLevel());
    }

    @Test
    void atTheLastLevelNothingIsLeftToEarn() {
        final var last = PassProgressContext.of(pass, progress(900));
        assertSame(third, last.currentLevel());
        assertNull(last.nextLevel());
        // 900 is past the top level's 500 with no level after it, so nothing remains.
        assertEquals(0, last.getExperienceForNextLevel());
    }
}

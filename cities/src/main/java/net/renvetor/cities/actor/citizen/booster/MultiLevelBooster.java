/*
 * Booster with several numbered levels; the highest-numbered level is the maximum, and getMaxLevel
 * throws NoSuchElementException when the list is empty.
 */
package net.renvetor.cities.actor.citizen.booster;

import java.util.Comparator;
import java.util.List;

public interface MultiLevelBooster extends Booster {

    List<Level> getLevels();

    Level getLevel(int level);

    @Override
    default Booster.Level getMaxLevel() {
        return getLevels().stream()
                .max(Comparator.comparingInt(Booster.Level::level))
                .orElseThrow();
    }

}

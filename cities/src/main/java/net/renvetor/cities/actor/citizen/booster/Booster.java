/*
 * Contract for a booster of one type that collects boosts and reports activity, levels and
 * remaining time; Level.getBoost returns the integer bonus when it is set, otherwise the double.
 */
package net.renvetor.cities.actor.citizen.booster;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface Booster {

    BoosterType getType();

    boolean isActive();

    @Nullable
    Level getCurrentLevel();

    Level getMaxLevel();

    void addBoost(Boost boost);

    List<Boost> getBoosts();

    long getRemainingTime();

    record Level(int level, Integer boostInteger, Double boostDouble) {
        public Number getBoost() {
            if (boostInteger() == null) {
                return boostDouble();
            } else {
                return boostInteger();
            }
        }
    }

}

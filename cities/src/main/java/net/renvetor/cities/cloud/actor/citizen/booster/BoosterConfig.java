/*
 * Holds the booster definitions read from the config at the annotated path and turns them into
 * booster instances through the factory. A multi-level entry carries a type and a list of levels,
 * and a simple entry carries a type and one optional double. getBoosters maps each entry to
 * exactly one booster.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import java.util.ArrayList;
import java.util.List;

import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.meybee.api.json.Config;

@Config(filePath = "*/cities/booster")
public class BoosterConfig {

    private List<MultiLevelBoosterConfig> multiLevelBooster;
    private List<SimpleBoosterConfig> simpleBooster;

    /**
     * Builds a new list on each call, with multi-level boosters first and then simple ones, each
     * group in config order. Both lists must be present in the config, because a null list fails
     * its loop.
     */
    public List<Booster> getBoosters(BoosterFactory boosterFactory) {
        List<Booster> boosters = new ArrayList<>();
        for (MultiLevelBoosterConfig config : multiLevelBooster) {
            boosters.add(boosterFactory.createMultiLevel(config.getType(),
                    config.getLevels().stream()
                            .map(levelConfig -> new Booster.Level(
                                    levelConfig.getLevel(),
                                    levelConfig.getBoostInteger(),
                                    levelConfig.getBoostDouble()
                            ))
                            .toList()));
        }
        for (SimpleBoosterConfig config : simpleBooster) {
            boosters.add(boosterFactory.createSimple(config.getType(), config.getBoostDouble()));
        }
        return boosters;
    }

    public class MultiLevelBoosterConfig {

        private BoosterType type;
        private List<LevelConfig> levels;

        public BoosterType getType() {
            return type;
        }

        public List<LevelConfig> getLevels() {
            return levels;
        }
    }

    public class LevelConfig {

        private int level;
        /**
         * Boxed types let either boost value be absent, and the translator writes a presence flag
         * for each one.
         */
        private Integer boostInteger;
        private Double boostDouble;

        public int getLevel() {
            return level;
        }

        public Integer getBoostInteger() {
            return boostInteger;
        }

        public Double getBoostDouble() {
            return boostDouble;
        }
    }

    public class SimpleBoosterConfig {

        private BoosterType type;
        private Double boostDouble;

        public BoosterType getType() {
            return type;
        }

        public Double getBoostDouble() {
            return boostDouble;
        }
    }
}

/*
 * Creates boosters from config values. The module binds it through Guice assisted injection, so
 * each booster it creates also gets its injected fields.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import java.util.List;

import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.cities.actor.citizen.booster.MultiLevelBooster;
import net.renvetor.cities.actor.citizen.booster.SimpleBooster;

public interface BoosterFactory {

    MultiLevelBooster createMultiLevel(BoosterType type, List<Booster.Level> levels);

    SimpleBooster createSimple(BoosterType type, Double boostDouble);
}

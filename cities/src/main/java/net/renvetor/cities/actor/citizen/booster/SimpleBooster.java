/*
 * Single-level booster with an explicit end time; its maximum level is fixed at level 1.
 */
package net.renvetor.cities.actor.citizen.booster;

import java.util.Date;

public interface SimpleBooster extends Booster {

    Date getEndTime();

    Double getBoostDouble();

    @Override
    default Level getMaxLevel() {
        return new Level(1, 1, 1D);
    }

}

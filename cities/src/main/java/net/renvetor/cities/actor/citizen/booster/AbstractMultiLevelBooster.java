/*
 * Remaining time is the milliseconds until the latest-ending boost ends: negative once all boosts
 * have passed, 0 when there are none.
 */
package net.renvetor.cities.actor.citizen.booster;

import java.util.Comparator;

public abstract class AbstractMultiLevelBooster implements MultiLevelBooster {

    @Override
    public long getRemainingTime() {
        return getBoosts().stream()
                .max(Comparator.comparingLong(boost -> boost.getEndTime().getTime()))
                .map(boost -> boost.getEndTime().getTime() - System.currentTimeMillis())
                .orElse(0L);
    }

}

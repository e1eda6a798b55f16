/*
 * Holds the item cleaner settings read from the config path: the cycle length in ticks, the
 * remaining-tick counts that trigger announcements, and the elapsed tick that triggers a global
 * notice.
 */
package net.renvetor.cities.cloud.item.cleaner;

import java.util.List;

import net.renvetor.meybee.api.json.Config;

@Config(filePath = "*/cities/item-cleaner")
public class ItemCleanerConfig {
    private int maxTicks;
    private List<Integer> announceTicks;
    private int globalNotificationThreshold;

    public int getMaxTicks() {
        return this.maxTicks;
    }

    public List<Integer> getAnnounceTicks() {
        return this.announceTicks;
    }

    public int getGlobalNotificationThreshold() {
        return this.globalNotificationThreshold;
    }
}

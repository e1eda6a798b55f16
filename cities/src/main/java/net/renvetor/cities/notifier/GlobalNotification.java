/*
 * A numbered notification of one Type with an optional context string and a tick counter measured
 * against a maximum.
 */
package net.renvetor.cities.notifier;

import org.jetbrains.annotations.Nullable;

public interface GlobalNotification {

    int getId();

    int getMaxTick();

    int getTick();

    void tick();

    Type getType();

    @Nullable
    String getContext();

    enum Type {
        BOOSTER_TIMEOUT,
        ITEM_REMOVE,
    }
}

package net.renvetor.cities.cloud.item.cleaner;

/**
 * Tracks the elapsed ticks of one cleaning cycle against its maximum.
 */
public interface ItemCleanerCycle {

    int getMaxTicks();
    int getTick();
    void tick();
}

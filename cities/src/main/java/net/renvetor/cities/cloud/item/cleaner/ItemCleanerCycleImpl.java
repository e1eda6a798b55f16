package net.renvetor.cities.cloud.item.cleaner;

/**
 * Starts at tick zero and adds one on each tick() call. It never checks the maximum; the caller
 * compares the two values itself.
 */
public class ItemCleanerCycleImpl implements ItemCleanerCycle {

    private final int maxTicks;
    private int tick;

    public ItemCleanerCycleImpl(int maxTicks) {
        this.maxTicks = maxTicks;
    }

    @Override
    public int getMaxTicks() {
        return this.maxTicks;
    }

    @Override
    public int getTick() {
        return this.tick;
    }

    @Override
    public void tick() {
        this.tick++;
    }
}

/*
 * Mutable holder for a notification's id, type, optional context and tick progress, whose identity
 * is the id alone.
 */
package net.renvetor.cities.notifier;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class GlobalNotificationImpl implements GlobalNotification {

    private int id;

    private Type type;

    private String context;

    private int maxTick;

    private int tick;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getMaxTick() {
        return maxTick;
    }

    @Override
    public int getTick() {
        return tick;
    }

    @Override
    public void tick() {
        // Increments by one with no bound, and nothing here compares tick against maxTick.
        this.tick += 1;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    @Nullable
    public String getContext() {
        return context;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        GlobalNotificationImpl that = (GlobalNotificationImpl) object;
        // Only the id is compared, so two notifications with the same id but different ticks or
        // types are equal; hashCode uses the same single field.
        return this.getId() == that.getId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getId());
    }

    public GlobalNotificationImpl(int id, Type type, String context, int maxTick, int tick) {
        this.id = id;
        this.type = type;
        this.context = context;
        this.maxTick = maxTick;
        this.tick = tick;
    }

    /**
     * The no-argument form leaves id, maxTick and tick at 0 and type and context null.
     */
    public GlobalNotificationImpl() {
    }
}

/*
 * Tracks one player's progress in a pass, keeping the stored experience apart from experience
 * added locally and not yet merged. Every read and write of experience and collected rewards goes
 * through one shared lock, so threads see consistent totals. Callers add experience with
 * addExperience and later call flush to fold it into the stored value.
 */
package net.renvetor.shop.common.pass;

import com.google.common.base.Preconditions;

import java.util.Date;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;

import net.renvetor.meybee.api.json.ConfigIgnored;

import org.jetbrains.annotations.NotNull;

@Data
@AllArgsConstructor
@RequiredArgsConstructor
public final class PassProgress {
    private UUID player;
    private int passId;
    private double experience;
    private Date startTime;
    private Set<Integer> collectedRewards;
    @ConfigIgnored
    private final Lock localEditLock = new ReentrantLock();
    /**
     * Experience added since the last flush, kept apart from the stored value.
     */
    private double localExperience;

    /**
     * Returns stored plus pending experience: 100 stored and 15 pending gives 115.
     */
    public double getExperience() {
        try {
            this.localEditLock.lock();
            return experience + localExperience;
        } finally {
            this.localEditLock.unlock();
        }
    }

    public void addExperience(final double amount) {
        try {
            this.localEditLock.lock();
            this.localExperience += amount;
        } finally {
            this.localEditLock.unlock();
        }
    }

    /**
     * Moves pending experience into the stored value and returns the amount moved. With 100 stored
     * and 15 pending, it returns 15 and leaves 115 stored and 0 pending.
     */
    public double flush() {
        try {
            this.localEditLock.lock();

            final double localExperience = this.localExperience;
            this.experience += localExperience;

            this.localExperience = 0;
            return localExperience;
        } finally {
            this.localEditLock.unlock();
        }
    }

    /**
     * A null reward id fails the check before the lock is taken, and collectedRewards must already
     * be set.
     */
    public boolean hasCollectedReward(final @NotNull PassReward reward) {
        Preconditions.checkNotNull(reward.getId(), "Reward ID cannot be null");
        try {
            this.localEditLock.lock();
            return this.collectedRewards.contains(reward.getId());
        } finally {
            this.localEditLock.unlock();
        }
    }

    public void onRewardCollected(final @NotNull PassReward reward) {
        Preconditions.checkNotNull(reward.getId(), "Reward ID cannot be null");
        try {
            this.localEditLock.lock();
            this.collectedRewards.add(reward.getId());
        } finally {
            this.localEditLock.unlock();
        }
    }
}

/*
 * A multi-level booster whose level equals the number of active boosts, capped at the highest
 * configured level. Adding a boost and the per-second refresh both recompute the level and
 * broadcast the change through the server service. Both are synchronized, so the boost count and
 * the level change together. With no boosts the current level is null and the booster is inactive.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renvetor.cities.actor.citizen.booster.AbstractMultiLevelBooster;
import net.renvetor.cities.actor.citizen.booster.Boost;
import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.cities.actor.citizen.booster.protocol.BoostAddPacket;
import net.renvetor.cities.actor.citizen.booster.protocol.BoostExpirePacket;
import net.renvetor.cities.cloud.server.CloudServerService;

import org.jetbrains.annotations.Nullable;

public class ServerMultiLevelBooster extends AbstractMultiLevelBooster implements ServerBooster {

    private final BoosterType type;
    private final List<Booster.Level> levels;
    private final List<Boost> boosts;
    /**
     * Null while there are no boosts; otherwise it is a level taken from levels.
     */
    private Booster.Level currentLevel;
    @Inject
    private CloudServerService serverService;

    @AssistedInject
    public ServerMultiLevelBooster(@Assisted BoosterType type, @Assisted List<Booster.Level> levels) {
        this.type = type;
        this.levels = levels;
        // Packet handler threads add while the refresh task removes and packets list the boosts.
        boosts = new CopyOnWriteArrayList<>();
    }

    @Override
    public BoosterType getType() {
        return type;
    }

    @Override
    public boolean isActive() {
        return currentLevel != null;
    }

    @Override
    @Nullable
    public Booster.Level getCurrentLevel() {
        return currentLevel;
    }

    @Override
    public synchronized void addBoost(Boost boost) {
        boosts.add(boost);
        recalculateLevel();
        // The list is non-empty after the add, so the recalculated level is never null here. The
        // packet carries the new level number and no end time.
        serverService.broadcastPacket(new BoostAddPacket(getType(), boost, null, getCurrentLevel().level()));
    }

    @Override
    public synchronized void refresh() {
        Date currentDate = new Date();
        List<Boost> expiredBoosts = new ArrayList<>();
        // Expired boosts are collected first and broadcast only after recalculateLevel. This way
        // each expiry packet carries the level that holds once all of them are gone, or null if
        // none remain.
        boosts.removeIf(boost -> {
            boolean expired = boost.getEndTime().before(currentDate);
            if (expired) {
                expiredBoosts.add(boost);
            }
            return expired;
        });
        recalculateLevel();
        for (Boost boost : expiredBoosts) {
            serverService.broadcastPacket(new BoostExpirePacket(type, boost.getId(), currentLevel == null ? null : currentLevel.level()));
        }
    }

    public void recalculateLevel() {
        // Example: with a highest level of 3, five boosts give level 3 and two boosts give level
        // 2. Each number from 1 up to the highest must exist in levels, or getLevel throws.
        int maxLevel = getMaxLevel().level();
        if (boosts.isEmpty()) {
            currentLevel = null;
        } else {
            currentLevel = getLevel(Math.min(boosts.size(), maxLevel));
        }
    }

    @Override
    public List<Boost> getBoosts() {
        return boosts;
    }

    @Override
    public List<Booster.Level> getLevels() {
        return levels;
    }

    @Override
    public Booster.Level getLevel(int level) {
        // A missing number raises NullPointerException with that number in the message.
        return levels.stream().filter(l -> l.level() == level).findFirst().orElseThrow(() -> new NullPointerException("Level not found: " + level));
    }
}

/*
 * A simple booster that stays active until a single shared end time, and each added boost pushes
 * that time further out by its duration. Each boost is also kept in a list until its own end time
 * passes, and the once-per-second refresh drops and broadcasts the expired ones. Whether the
 * booster is active depends only on the shared end time.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import net.renvetor.cities.actor.citizen.booster.Boost;
import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterType;
import net.renvetor.cities.actor.citizen.booster.SimpleBooster;
import net.renvetor.cities.actor.citizen.booster.protocol.BoostAddPacket;
import net.renvetor.cities.actor.citizen.booster.protocol.BoostExpirePacket;
import net.renvetor.cities.cloud.server.CloudServerService;

public class ServerSimpleBooster implements SimpleBooster, ServerBooster {

    private final BoosterType type;
    private final Double boostDouble;
    private final List<Boost> boosts;
    /**
     * addBoost changes this Date in place, and getEndTime hands out this same instance.
     */
    private final Date endTime;
    @Inject
    private CloudServerService serverService;

    @AssistedInject
    public ServerSimpleBooster(@Assisted BoosterType type, @Assisted @Nullable Double boostDouble) {
        this.type = type;
        this.boostDouble = boostDouble;
        // Packet handler threads add while the refresh task removes and packets list the boosts.
        boosts = new CopyOnWriteArrayList<>();
        // Starts at construction time, so a new booster stays inactive until its first boost.
        endTime = new Date();
    }

    @Override
    public BoosterType getType() {
        return type;
    }

    @Override
    public boolean isActive() {
        return endTime.after(new Date());
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public Booster.Level getCurrentLevel() {
        // While active, the single level is number 1 with only the double boost set.
        if (isActive()) {
            return new Booster.Level(1, null, boostDouble);
        }
        return null;
    }

    @Override
    public synchronized void addBoost(Boost boost) {
        boosts.add(boost);
        // When the booster has lapsed, durations stack from now; otherwise they stack from the
        // current end. With end 2000 ms, now 1000 ms and a duration of 500 ms, the new end is
        // 2500. With end 500 ms and the same now, it is 1500.
        long endTime = this.endTime.getTime();
        long currentTime = System.currentTimeMillis();
        if (endTime < currentTime) {
            endTime = currentTime;
        }
        long newEndTime = endTime + boost.getDuration();
        this.endTime.setTime(newEndTime);
        serverService.broadcastPacket(new BoostAddPacket(getType(), boost, this.endTime.getTime(), null));
    }

    @Override
    public void refresh() {
        Date currentDate = new Date();
        // Expiry packets are sent from inside removeIf and carry a null level.
        boosts.removeIf(boost -> {
            if (boost.getEndTime().before(currentDate)) {
                serverService.broadcastPacket(new BoostExpirePacket(type, boost.getId(), null));
                return true;
            }
            return false;
        });
    }

    @Override
    public List<Boost> getBoosts() {
        return boosts;
    }

    @Override
    public long getRemainingTime() {
        long currentTime = System.currentTimeMillis();
        long endTime = this.endTime.getTime();
        // Clamped at 0 once the end time has passed.
        return Math.max(0, endTime - currentTime);
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public Double getBoostDouble() {
        return boostDouble;
    }
}

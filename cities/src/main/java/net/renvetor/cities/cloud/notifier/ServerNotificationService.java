/*
 * Scheduled once per second by its constructor, it checks every booster and broadcasts a
 * booster-timeout notification to all registered servers when an active booster has under thirty
 * seconds left. A cache whose entries expire one minute after writing records when each booster
 * was last announced, so one booster is announced at most once per thirty-second window. Each
 * notification takes the next id from a counter shared by all instances.
 */
package net.renvetor.cities.cloud.notifier;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.renvetor.cities.actor.citizen.booster.Booster;
import net.renvetor.cities.actor.citizen.booster.BoosterService;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.future.Futures;
import net.renvetor.cities.notifier.GlobalNotification;
import net.renvetor.cities.notifier.GlobalNotificationImpl;
import net.renvetor.cities.notifier.NotificationStartPacket;
import net.renvetor.meybee.api.future.ReportingRunnable;

public class ServerNotificationService implements Runnable {
    /**
     * Thirty seconds in milliseconds, used both as the remaining-time threshold and as the minimum
     * gap between two notices for the same booster.
     */
    private static final long NOTIFICATION_TIMEOUT = TimeUnit.SECONDS.toMillis(30L);
    private static final AtomicInteger ID_COUNT = new AtomicInteger();

    private final BoosterService boosterService;
    private final CloudServerService serverService;
    /**
     * Keyed by the booster object, so repeat suppression relies on Booster's equality; the
     * one-minute expiry outlasts the thirty-second gap that is checked below.
     */
    private final Cache<Booster, Long> boosterTimeoutCache = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();

    @Inject
    public ServerNotificationService(BoosterService boosterService, CloudServerService serverService) {
        this.boosterService = boosterService;
        this.serverService = serverService;

        // The task starts as soon as injection builds the object, with its first run after one
        // second and then one run every second.
        Futures.scheduledExecutor().scheduleAtFixedRate(new ReportingRunnable("NotificationService", this), 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        testForBoosters();
    }


    private void testForBoosters() {
        for (Booster booster : boosterService.getBoosters()) {
            if (!booster.isActive())
                continue;

            if (booster.getRemainingTime() >= NOTIFICATION_TIMEOUT)
                continue;

            Long lastNotification = boosterTimeoutCache.getIfPresent(booster);
            // Example: announced at t=1000 ms; at t=20000 the sum 31000 is still ahead, so the
            // booster is skipped; at t=31001 it is announced again.
            if (lastNotification != null && lastNotification + NOTIFICATION_TIMEOUT >= System.currentTimeMillis())
                continue;

            boosterTimeoutCache.put(booster, System.currentTimeMillis());

            sendNotification(
                    GlobalNotification.Type.BOOSTER_TIMEOUT,
                    (int) TimeUnit.MILLISECONDS.toSeconds(booster.getRemainingTime()),
                    booster.getType().name());
        }
    }

    public void sendNotification(GlobalNotification.Type type, int maxTick, String context) {
        GlobalNotification notification = new GlobalNotificationImpl(ID_COUNT.incrementAndGet(),
                type, context, maxTick, 0);

        // No server types are passed, so broadcastPacket sends to every registered server.
        serverService.broadcastPacket(new NotificationStartPacket(notification));
    }
}

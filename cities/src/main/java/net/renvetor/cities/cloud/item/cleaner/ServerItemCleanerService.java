/*
 * Runs a repeating countdown once per second and tells every server to clear items when it ends.
 * The first run creates a cycle at tick zero, and each later run advances it by one. When the tick
 * reaches the configured maximum, a clean packet is broadcast and the cycle is dropped, so the
 * next run starts a new one. Before that, a run may announce the ticks remaining and may send one
 * global notification. currentCycle is null between cycles.
 */
package net.renvetor.cities.cloud.item.cleaner;

import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;

import net.renvetor.cities.cloud.notifier.ServerNotificationService;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.future.Futures;
import net.renvetor.cities.item.cleaner.ItemsCleanAnnouncePacket;
import net.renvetor.cities.item.cleaner.ItemsCleanPacket;
import net.renvetor.cities.notifier.GlobalNotification;
import net.renvetor.meybee.api.future.ReportingRunnable;

public class ServerItemCleanerService implements Runnable {

    private final CloudServerService serverService;
    private final ItemCleanerConfig config;
    private final ServerNotificationService notificationService;
    private ItemCleanerCycle currentCycle;

    @Inject
    public ServerItemCleanerService(CloudServerService serverService,
                                    ItemCleanerConfig config,
                                    ServerNotificationService notificationService) {
        this.serverService = serverService;
        this.config = config;
        this.notificationService = notificationService;
        Futures.scheduledExecutor().scheduleAtFixedRate(new ReportingRunnable("ItemCleaner", this),
                1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        // With maxTicks 60, run 1 creates the cycle at tick 0 and run 61 reaches tick 60 and
        // cleans. Run 62 starts a new cycle, so each cycle spans 61 runs.
        if (this.currentCycle == null) {
            this.currentCycle = new ItemCleanerCycleImpl(this.config.getMaxTicks());
        } else {
            this.currentCycle.tick();
        }

        // Because the check is >=, a maxTicks of zero or less cleans on the same run that creates
        // the cycle.
        if (this.currentCycle.getTick() >= this.currentCycle.getMaxTicks()) {
            this.serverService.broadcastPacket(new ItemsCleanPacket());
            this.currentCycle = null;
        } else {
            // Announcements use the remaining ticks. For example, with maxTicks 60 and 10 in the
            // list, the announcement goes out at tick 50 and carries 10.
            if (this.config.getAnnounceTicks().contains(
                    this.currentCycle.getMaxTicks() - this.currentCycle.getTick())) {
                this.serverService.broadcastPacket(new ItemsCleanAnnouncePacket(
                        this.currentCycle.getMaxTicks() - this.currentCycle.getTick()));
            }
            // The threshold is compared with the elapsed tick, not the remaining ticks. For
            // example, a threshold of 20 with maxTicks 60 sends the notice at tick 20 with 40
            // ticks remaining.
            if (this.config.getGlobalNotificationThreshold() == this.currentCycle.getTick()) {
                this.notificationService.sendNotification(GlobalNotification.Type.ITEM_REMOVE,
                        this.currentCycle.getMaxTicks() - this.currentCycle.getTick(), null);
            }
        }
    }
}

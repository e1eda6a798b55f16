/*
 * Client-side InventoryService that fetches inventory holders through the packet client and caches
 * them until a minute after their last access. A cache miss sends an InventoryRequestPacket with
 * remove false and caches the returned future. When an entry expires, a request with remove true
 * is sent for the same owner. A scheduled task forces expiry processing every 30 seconds, and
 * incoming InventorySetItemPacket messages are applied to inventories that are already loaded.
 */
package net.renvetor.cities.item.inventory;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalNotification;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.future.Futures;
import net.renvetor.meybee.api.future.ReportingRunnable;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;

public class ClientInventoryService implements InventoryService {

    /**
     * Values are futures, so callers asking for an owner whose request is still pending get the
     * same future instead of triggering another request.
     */
    private final LoadingCache<ActorReference, CompletableFuture<InventoryHolder>> cache =
            CacheBuilder.newBuilder()
                    .expireAfterAccess(1, TimeUnit.MINUTES)
                    .removalListener((RemovalNotification<ActorReference, CompletableFuture<InventoryHolder>> notification) -> {
                        // Only expiry sends the remove request; other causes, such as explicit
                        // invalidation or replacement, send nothing.
                        if (notification.getCause() == RemovalCause.EXPIRED) {
                            this.sendCacheRemoval(notification.getKey());
                        }
                    })
                    .build(new CacheLoader<ActorReference, CompletableFuture<InventoryHolder>>() {
                        @Override
                        public CompletableFuture<InventoryHolder> load(ActorReference key) throws Exception {
                            return requestInventory_(key);
                        }
                    });

    @Inject
    private PacketFactory packetFactory;

    @Inject
    private PacketClient packetClient;

    public ClientInventoryService() {
        // Guava processes expiry lazily during other cache operations. Without this periodic
        // cleanUp, an idle cache would not fire the removal listener until it is next used. The
        // first run happens 30 seconds after construction.
        Futures.scheduledExecutor().scheduleAtFixedRate(new ReportingRunnable("Inventories", this::refreshCache),
                30, 30, TimeUnit.SECONDS);
    }

    @Inject
    public void register(PacketRegistry packetRegistry) {
        // Routes each received InventorySetItemPacket to onEvent; the cast narrows the listener's
        // generic packet argument.
        packetRegistry.registerListener(InventorySetItemPacket.class, (SimplePacketListener) (connection, packet) -> {
            this.onEvent((InventorySetItemPacket) packet);
        }, 0);
    }

    private void refreshCache() {
        this.cache.cleanUp();
    }

    private void sendCacheRemoval(ActorReference ownerReference) {
        this.packetClient.sendPacket(this.packetFactory.createInventoryRequest(ownerReference, true));
    }

    @Override
    public CompletableFuture<InventoryHolder> requestInventory(ActorReference ownerReference) {
        // A loader exception surfaces as ExecutionException and is turned into a failed future
        // instead of being thrown to the caller.
        try {
            return this.cache.get(ownerReference);
        } catch (ExecutionException e) {
            return Futures.failedFuture(e);
        }
    }

    @Override
    public CompletableFuture<Void> saveInventory(ActorReference ownerReference, InventoryHolder inventoryHolder) {
        // The reply is awaited as Object and discarded, so the returned future only signals
        // completion or failure.
        return this.packetClient.sendPacket(this.packetFactory.createInventoryResponse(ownerReference, inventoryHolder), Object.class).thenApply(o -> null);
    }

    private CompletableFuture<InventoryHolder> requestInventory_(ActorReference ownerReference) {
        // The returned future is cached as it is; if it fails, that failure is served to callers
        // until the entry expires.
        return this.packetClient.sendPacket(this.packetFactory.createInventoryRequest(ownerReference, false), InventoryHolder.class);
    }

    /**
     * Matches on Inventory.getId (owner identifier plus type name) and stops at the first match,
     * so at most one cached inventory changes per packet. Holders still loading are skipped and do
     * not receive the update.
     */
    public void onEvent(InventorySetItemPacket packet) {
        for (InventoryHolder cachedInventory : this.getCachedInventories()) {
            for (Inventory inventory : cachedInventory.getInventories()) {
                if (inventory.getId().equals(packet.getInventoryId())) {
                    inventory.setItem(packet.getSlot(), packet.getItem());
                    return;
                }
            }
        }
    }

    private Set<InventoryHolder> getCachedInventories() {
        Collection<CompletableFuture<InventoryHolder>> values = this.cache.asMap().values();
        Set<InventoryHolder> result = new HashSet<>(values.size());
        for (CompletableFuture<InventoryHolder> value : values) {
            // failed requests stay cached until expiry, getNow would throw for them
            if (value.isDone() && !value.isCompletedExceptionally()) {
                // The future is already done here, so getNow returns its value and never the null
                // fallback.
                result.add(value.getNow(null));
            }
        }
        return result;
    }

}

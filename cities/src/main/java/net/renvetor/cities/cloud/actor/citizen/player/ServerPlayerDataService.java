/*
 * Serves player data to cluster servers. A request packet is answered through requestData, which
 * keeps one future per player in a 30-second cache so that concurrent requests share a single
 * load. After a recent in-cluster switch the load waits for the previous server's
 * PlayerDataResponsePacket; otherwise it reads the database and the inventory service. Response
 * packets complete or fill the cache entry and are saved as new snapshots.
 */
package net.renvetor.cities.cloud.actor.citizen.player;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.inject.Inject;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.player.PlayerData;
import net.renvetor.cities.actor.citizen.player.PlayerDataRequestPacket;
import net.renvetor.cities.actor.citizen.player.PlayerDataResponsePacket;
import net.renvetor.cities.actor.citizen.player.PlayerDataService;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.future.Futures;
import net.renvetor.cities.item.inventory.InventoryService;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

public class ServerPlayerDataService implements PlayerDataService, PacketListener<PlayerDataRequestPacket> {

    /**
     * The loader runs lazily on the first get for a player, by which time the injected
     * actorRepository is set; the cached value is the future that requestData_ returns.
     */
    private final LoadingCache<UUID, CompletableFuture<Result>> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(30, TimeUnit.SECONDS)
            .build(new CacheLoader<UUID, CompletableFuture<Result>>() {
                @Override
                public CompletableFuture<Result> load(UUID key) {
                    return requestData_(actorRepository.getCitizen(key));
                }
            });

    @Inject
    private ActorRepository actorRepository;

    @Inject
    private PacketFactory packetFactory;

    @Inject
    private InventoryService inventoryService;

    @Inject
    private PlayerSwitchListener switchListener;

    @Inject
    private PlayerDataDatabase database;

    /**
     * Guice calls this injected method after construction; it routes request packets to handle and
     * response packets to onEvent, both at priority 0.
     */
    @Inject
    public void registerPacketListener(PacketRegistry packetRegistry) {
        packetRegistry.registerListener(PlayerDataRequestPacket.class, this, 0);
        packetRegistry.registerListener(PlayerDataResponsePacket.class, (connection, packet) -> this.onEvent(packet), 0);
    }

    @Override
    public CompletableFuture<Result> requestData(Citizen target) {
        try {
            // An existing entry is shared, so a second request for the same player while one is
            // pending gets the same future instead of starting a new load.
            CompletableFuture<Result> future = this.cache.get(target.getUniqueId());

            // Dropping the entry once the future completes normally makes the next request load
            // fresh data rather than reuse this result.
            future.thenRun(() -> {
                this.cache.invalidate(target.getUniqueId());
                Cities.getLogger().info("Invalidated player data request cache for " + target.getUniqueId() + " after it finished");
            });

            // Failures become an INTERNAL_SERVER_ERROR result, so callers receive a Result rather
            // than an exception.
            return future.exceptionally(throwable -> {
                Cities.getLogger().log(Level.WARNING, "Error requesting player data for " + target, throwable);
                return Result.create(Status.INTERNAL_SERVER_ERROR);
            });
        } catch (ExecutionException e) {
            // Reached when the cache loader throws, e.g. if requestData_ fails while building the
            // future.
            return CompletableFuture.failedFuture(new IllegalStateException("Error requesting player data for " + target, e));
        }
    }

    @Override
    public CompletableFuture<PlayerData> getData(Citizen target) {
        throw new UnsupportedOperationException();
    }

    private CompletableFuture<Result> requestData_(Citizen target) {
        CompletableFuture<Result> result = new CompletableFuture<>();

        Cities.getLogger().info("Requesting new data for " + target.getUniqueId() + ": hasSwitched=" + this.switchListener.findSwitch(target.getUniqueId()).isPresent());

        // After a server switch, wait for the previous server's data response and fall back to the database on timeout
        if (this.switchListener.findSwitch(target.getUniqueId()).isPresent()) {
            // The cache stores this returned future, not result, so onEvent completes it directly
            // when the old server's response arrives.
            return Futures
                    .thenApply(result, o -> o, 15, TimeUnit.SECONDS)
                    .exceptionallyCompose(throwable -> {
                        if (throwable instanceof TimeoutException) {
                            return this.loadFromDatabase(target);
                        }
                        throw new RuntimeException(throwable);
                    });
        }

        return this.loadFromDatabase(target);
    }

    private CompletableFuture<Result> loadFromDatabase(Citizen target) {
        Cities.getLogger().info("Loading data from database for " + target.getUniqueId());

        // The database read and the inventory request run concurrently, and the combine step waits
        // for both.
        return this.database.load(target.getUniqueId())
                .thenCombine(this.inventoryService.requestInventory(target), (result, inventoryHolder) -> {
                    Cities.getLogger().info("We just combined the result from the database with the inventory result");

                    // Only an OK result gets the inventories merged in; NOT_FOUND or any other
                    // status passes on unchanged and the inventories are dropped.
                    if (result.isOk()) {
                        PlayerData playerData = result.readData(PlayerData.class);

                        playerData.getInventories().addAll(inventoryHolder.getInventories());

                        Cities.getLogger().info("Loaded data from database for " + target.getUniqueId());

                        return Result.createOk(playerData);
                    }

                    Cities.getLogger().info("Inventory result ain't ok? " + result.getStatus() + " : " + result);

                    return result;
                })
                .exceptionally(throwable -> {
                    // A failure in either the database load or the inventory request ends here as
                    // INTERNAL_SERVER_ERROR.
                    Cities.getLogger().log(Level.WARNING, "Error loading player data from database for " + target, throwable);
                    return Result.create(Status.INTERNAL_SERVER_ERROR);
                });
    }

    @Override
    public CompletableFuture<HandleResult> handle(PacketServerConnection connection, PlayerDataRequestPacket packet) {
        Citizen citizen = this.actorRepository.getCitizen(packet.getTarget_());

        // The reply waits for the data request, and continueHandling receives whatever Result it
        // yields, including error results.
        return this.requestData(citizen).thenApply(this::continueHandling);
    }

    public void onEvent(PlayerDataResponsePacket packet) {
        // A pending request is completed and its entry dropped; with no entry at all, the data is
        // cached for up to 30 seconds so that a later request reuses it without a database read.
        CompletableFuture<Result> cachedFuture = this.cache.getIfPresent(packet.getPlayer());

        if (cachedFuture != null) {
            // A finished entry, such as data an earlier response left, is replaced by the newer
            // data, which is saved below as well.
            if (cachedFuture.isDone()) {
                Cities.getLogger().warning("Received PlayerDataResponsePacket but cached future already completed: " + packet.getPlayer());
                this.cache.put(packet.getPlayer(), CompletableFuture.completedFuture(Result.createOk(packet.getData())));
            } else {
                // Completing the pending future hands the data to whoever is waiting on it; the
                // entry is then invalidated so later requests reload.
                cachedFuture.complete(Result.createOk(packet.getData()));
                this.cache.invalidate(packet.getPlayer());
            }
        } else {
            this.cache.put(packet.getPlayer(), CompletableFuture.completedFuture(Result.createOk(packet.getData())));
        }

        // Every response is also saved as a new snapshot.
        this.database.save(packet.getPlayer(), packet.getData());
    }
}

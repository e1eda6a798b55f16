/*
 * Loads and saves each farm world's seed and creation time in one SQL table. Both methods run on
 * the database's own executor, open a new connection per call and close it with the statement by
 * try-with-resources. Saving is an insert that, when it hits an existing key, overwrites that
 * row's seed and time, so the same call stores a first context and a reset one.
 */
package net.renvetor.cities.cloud.farm;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.farm.FarmWorldContext;
import net.renvetor.meybee.api.database.Database;

/**
 * Farm world contexts in the "citybuild" database, one row per world in farm_world_contexts. An
 * SQLException is rethrown as a RuntimeException, so the future completes exceptionally.
 */
@Singleton
public class FarmWorldDatabaseImpl implements FarmWorldDatabase {

    @Inject
    @Named("citybuild")
    private Database database;

    @Override
    public CompletableFuture<Map<Integer, FarmWorldContext>> loadContexts() {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement select = connection.prepareStatement("SELECT world_id, seed, time FROM farm_world_contexts;")) {
                // An empty table gives an empty map, not null.
                Map<Integer, FarmWorldContext> contexts = new HashMap<>();
                ResultSet resultSet = select.executeQuery();
                while (resultSet.next()) {
                    // The timestamp becomes a Date through its millisecond value; a NULL time
                    // column makes getTimestamp return null and this line throw.
                    contexts.put(resultSet.getInt("world_id"), new FarmWorldContext(
                            resultSet.getLong("seed"),
                            new Date(resultSet.getTimestamp("time").getTime())));
                }
                return contexts;
            } catch (SQLException e) {
                throw new RuntimeException("Error loading farm world contexts", e);
            }
        }, database.getExecutor());
    }

    @Override
    public CompletableFuture<Void> saveContext(int worldId, FarmWorldContext context) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement upsert = connection.prepareStatement(
                         "INSERT INTO farm_world_contexts (world_id, seed, time) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE seed=VALUES(seed), time=VALUES(time);")) {
                upsert.setInt(1, worldId);
                upsert.setLong(2, context.getSeed());
                // Stored as milliseconds, the same value the load turns back into a Date.
                upsert.setTimestamp(3, new Timestamp(context.getTimeCreated().getTime()));
                upsert.executeUpdate();
                // supplyAsync needs a return value, so the Void future completes with null after
                // the update.
                return null;
            } catch (SQLException e) {
                throw new RuntimeException("Error saving context of farm world " + worldId, e);
            }
        }, database.getExecutor());
    }
}

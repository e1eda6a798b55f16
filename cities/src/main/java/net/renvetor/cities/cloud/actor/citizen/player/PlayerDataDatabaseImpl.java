/*
 * Stores player data snapshots in SQL. Save appends a new player_data row, adds potion-effect rows
 * tied to that row's generated id, and hands the inventories to the inventory database. Load reads
 * back the newest row and its potion effects. Both run on the database's own executor, so callers
 * never block on JDBC. Inventories are not read here: load returns an empty inventory set for the
 * caller to fill.
 */
package net.renvetor.cities.cloud.actor.citizen.player;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.citizen.player.ActivePotionEffect;
import net.renvetor.cities.actor.citizen.player.PlayerData;
import net.renvetor.cities.actor.citizen.player.PlayerDataFactory;
import net.renvetor.cities.cloud.item.inventory.InventoryDatabase;
import net.renvetor.cities.item.inventory.InventoryHolderImpl;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

public class PlayerDataDatabaseImpl implements PlayerDataDatabase {

    /**
     * Every connection and the executor both methods run on come from this named database.
     */
    @Inject
    @Named("citybuild")
    private Database database;

    @Inject
    private PlayerDataFactory factory;

    @Inject
    private InventoryDatabase inventoryDatabase;

    @Override
    public CompletableFuture<Result> load(UUID player) {
        // The future completes with an OK result holding the data, with NOT_FOUND when the player
        // has no row, or exceptionally when an SQLException is wrapped and thrown.
        return CompletableFuture
                .supplyAsync(() -> {
                    // Both statements are prepared up front on one connection, and
                    // try-with-resources closes them and the connection on every path, including
                    // the early NOT_FOUND return.
                    try(Connection connection = this.database.getConnection();
                        PreparedStatement selectData = connection.prepareStatement("SELECT * FROM player_data WHERE player=? ORDER BY id DESC LIMIT 1;");
                        PreparedStatement selectPotions = connection.prepareStatement("SELECT * FROM player_potion_effects WHERE player=? AND data_id=?;")
                    ) {
                        selectData.setString(1, player.toString());

                        // Because save always inserts, a player can have many rows; ordering by id
                        // descending with limit 1 picks the latest snapshot, e.g. rows with ids 3,
                        // 7 and 12 yield 12.
                        ResultSet resultSet = selectData.executeQuery();

                        if (resultSet.next()) {
                            double health = resultSet.getDouble("health");
                            float saturation = resultSet.getFloat("saturation");
                            float exhaustion = resultSet.getFloat("exhaustion");
                            int foodLevel = resultSet.getInt("food_level");
                            int selectedItemSlot = resultSet.getInt("selected_item_slot");
                            float exp = resultSet.getFloat("exp");
                            int level = resultSet.getInt("level");
                            long playerTime = resultSet.getLong("player_time");
                            boolean playerTimeRelative = resultSet.getBoolean("player_time_relative");

                            // The row id links this snapshot to its own potion effects, so effects
                            // written with older snapshots are not mixed in.
                            int dataId = resultSet.getInt("id");

                            List<ActivePotionEffect> potionEffects = new ArrayList<>();

                            selectPotions.setString(1, player.toString());
                            selectPotions.setInt(2, dataId);

                            ResultSet potionsResultSet = selectPotions.executeQuery();

                            while (potionsResultSet.next()) {
                                potionEffects.add(this.factory.create(
                                        potionsResultSet.getString("type_name"),
                                        potionsResultSet.getInt("amplifier"),
                                        potionsResultSet.getInt("remaining_duration"),
                                        potionsResultSet.getBoolean("ambient"),
                                        potionsResultSet.getBoolean("particles"),
                                        potionsResultSet.getBoolean("icon")
                                ));
                            }

                            // The inventory set starts empty; ServerPlayerDataService adds the
                            // inventories it loads separately.
                            return Result.createOk(this.factory.create(
                                    health,
                                    saturation,
                                    exhaustion,
                                    foodLevel,
                                    selectedItemSlot,
                                    exp,
                                    level,
                                    playerTime,
                                    playerTimeRelative,
                                    potionEffects,
                                    new HashSet<>()
                            ));
                        }

                        return Result.create(Status.NOT_FOUND);
                    } catch (SQLException e) {
                        // Rethrowing unchecked makes supplyAsync complete the returned future
                        // exceptionally.
                        throw new RuntimeException(e);
                    }
                }, this.database.getExecutor());
    }

    @Override
    public void save(UUID player, PlayerData data) {
        // Returns at once while the work runs on the executor; failures are only logged, so
        // callers cannot tell whether the save succeeded.
        this.database.getExecutor().execute(() -> {
            try (Connection connection = this.database.getConnection();
                 PreparedStatement insertData = connection.prepareStatement("INSERT INTO player_data (player, health, saturation, exhaustion, food_level, selected_item_slot, exp, level, player_time, player_time_relative) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", Statement.RETURN_GENERATED_KEYS);
                 PreparedStatement insertPotionEffect = connection.prepareStatement("INSERT INTO player_potion_effects (player, data_id, type_name, amplifier, remaining_duration, ambient, particles, icon) VALUES (?, ?, ?, ?, ?, ?, ?, ?);")
            ) {
                // Parameter indices 1 to 10 follow the column order of the INSERT; changing one
                // side without the other stores values in the wrong columns.
                insertData.setString(1, player.toString());
                insertData.setDouble(2, data.getHealth());
                insertData.setFloat(3, data.getSaturation());
                insertData.setFloat(4, data.getExhaustion());
                insertData.setInt(5, data.getFoodLevel());
                insertData.setInt(6, data.getSelectedItemSlot());
                insertData.setFloat(7, data.getExp());
                insertData.setInt(8, data.getLevel());
                insertData.setLong(9, data.getPlayerTime());
                insertData.setBoolean(10, data.isPlayerTimeRelative());
                insertData.executeUpdate();

                // The generated key has to be read before the effect rows are built, since each of
                // them stores it as data_id, which load later filters on.
                ResultSet keyResultSet = insertData.getGeneratedKeys();

                // Without a key, neither the potion effects nor the inventories are written,
                // leaving a data row with no effects.
                if (!keyResultSet.next()) {
                    Cities.getLogger().log(Level.WARNING, "No id returned for player data insert of " + player, new RuntimeException());
                    return;
                }

                int id = keyResultSet.getInt(1);

                // Each effect is added to one batch, so all effect rows are sent together in a
                // single execution.
                for (ActivePotionEffect potionEffect : data.getPotionEffects()) {
                    insertPotionEffect.setString(1, player.toString());
                    insertPotionEffect.setInt(2, id);
                    insertPotionEffect.setString(3, potionEffect.getTypeName());
                    insertPotionEffect.setInt(4, potionEffect.getAmplifier());
                    insertPotionEffect.setInt(5, potionEffect.getRemainingDuration());
                    insertPotionEffect.setBoolean(6, potionEffect.isAmbient());
                    insertPotionEffect.setBoolean(7, potionEffect.hasParticles());
                    insertPotionEffect.setBoolean(8, potionEffect.hasIcon());
                    insertPotionEffect.addBatch();
                }

                if (!data.getPotionEffects().isEmpty()) {
                    insertPotionEffect.executeBatch();
                }

                // Waiting on the inventory save keeps it inside this task, so its failure is
                // caught and logged below along with SQL errors.
                this.inventoryDatabase.save(player, new InventoryHolderImpl(data.getInventories())).get();
            } catch (SQLException | ExecutionException | InterruptedException e) {
                Cities.getLogger().log(Level.WARNING, "Error saving player data for " + player, e);
            }
        });
    }

}

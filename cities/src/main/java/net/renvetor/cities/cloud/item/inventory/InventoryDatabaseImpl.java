/*
 * Stores player inventories in SQL as append-only snapshots. Each save inserts a new
 * player_inventories row with a generated id and timestamp, plus one player_inventory_items row
 * per occupied slot. Load reads back only the snapshot with the highest id. Both operations run on
 * the database's executor and return futures. On load, item rows are grouped by type through
 * addItem into StoredInventory objects owned by the player's citizen actor; a player with no
 * snapshot gets an empty holder that is also handed to save.
 */
package net.renvetor.cities.cloud.item.inventory;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.item.inventory.Inventory;
import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.cities.item.inventory.InventoryHolderImpl;
import net.renvetor.cities.item.inventory.InventoryType;
import net.renvetor.cities.item.inventory.StoredInventory;
import net.renvetor.meybee.api.database.Database;

public class InventoryDatabaseImpl implements InventoryDatabase {
    /**
     * Supplies both the connections and the executor that every query in this class runs on.
     */
    @Inject @Named("citybuild") private Database database;
    /**
     * Turns the stored item bytes back into Item objects during load.
     */
    @Inject private ItemFactory itemFactory;
    @Inject private ActorRepository actorRepository;

    @Override
    public CompletableFuture<InventoryHolder> load(UUID player) {
        // The owner is resolved on the calling thread before the async work starts, and it becomes
        // the owner of every inventory rebuilt for this player.
        Actor owner = actorRepository.getCitizen(player);
        Cities.getLogger().info("Loading inventory of " + player);
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection()) {
                // Sorting by descending id with LIMIT 1 picks the single highest snapshot id, so
                // older snapshots are never read.
                try (PreparedStatement selectInventory = connection.prepareStatement("SELECT id FROM player_inventories WHERE player=? ORDER BY id DESC LIMIT 1;");
                     PreparedStatement selectInventoryItems = connection.prepareStatement("SELECT type, slot, item FROM player_inventory_items WHERE id=?;");) {
                    selectInventory.setString(1, player.toString());
                    ResultSet resultSet = selectInventory.executeQuery();
                    if (resultSet.next()) {
                        int id = resultSet.getInt("id");
                        selectInventoryItems.setInt(1, id);
                        Set<Inventory> inventories = new HashSet<>();
                        resultSet = selectInventoryItems.executeQuery();

                        while (resultSet.next()) {
                            // The type column holds the enum ordinal written by save, so
                            // reordering InventoryType constants would remap stored rows; an
                            // ordinal past the end throws and fails the whole load.
                            InventoryType type = InventoryType.values()[resultSet.getInt("type")];
                            int slot = resultSet.getInt("slot");
                            Blob itemBlob = resultSet.getBlob("item");
                            // JDBC blob positions start at 1; the cast means an item's length must
                            // fit in an int.
                            byte[] itemBytes = itemBlob.getBytes(1, (int) itemBlob.length());
                            // Releases the blob's resources as soon as its bytes have been copied
                            // out.
                            itemBlob.free();
                            Item item = itemFactory.create(itemBytes);
                            addItem(owner, inventories, type, slot, item);
                        }

                        Cities.getLogger().info("Loaded inventory of " + player);
                        return new InventoryHolderImpl(inventories);
                    } else {
                        // No snapshot row exists, so an empty holder is returned and also passed
                        // to save, which runs as its own asynchronous task.
                        InventoryHolderImpl inventoryHolder = new InventoryHolderImpl(new HashSet<>());
                        save(player, inventoryHolder);
                        Cities.getLogger().info("Created inventory of " + player);
                        return inventoryHolder;
                    }
                }
            } catch (Throwable exception) {
                // Any failure is logged and rethrown wrapped, so the returned future completes
                // exceptionally.
                Cities.getLogger().info("Error loading inventory of " + player + ": " + exception.getMessage());
                exception.printStackTrace();
                throw new RuntimeException(exception);
            }
        }, database.getExecutor());
    }

    /**
     * Finds the inventory of the given type by a linear scan of the set, creating and adding a
     * StoredInventory the first time that type appears, then puts the item in the slot. Example:
     * rows (type 0, slot 3) and (type 0, slot 7) share one inventory, and a row with type 1
     * creates a second one.
     */
    private void addItem(Actor owner, Set<Inventory> inventories, InventoryType type, int slot, Item item) {
        Inventory inventory = null;
        for (Inventory row : inventories) {
            if (row.getType() == type) {
                inventory = row;
                break;
            }
        }

        if (inventory == null) {
            inventory = new StoredInventory(owner, type);
            inventories.add(inventory);
        }

        inventory.setItem(slot, item);
    }

    @Override
    public CompletableFuture<Void> save(UUID player, InventoryHolder inventoryHolder) {
        return CompletableFuture.supplyAsync(() -> {
            String uuidString = player.toString();
            try (Connection connection = database.getConnection()) {
                // The snapshot row and its items are written in one transaction, so a failed item
                // insert leaves no empty snapshot behind as the newest.
                connection.setAutoCommit(false);
                // RETURN_GENERATED_KEYS lets the new snapshot id be read back and written as the
                // id of every item row.
                try (PreparedStatement insert = connection.prepareStatement("INSERT INTO player_inventories (player, time) VALUES (?, ?);",
                        Statement.RETURN_GENERATED_KEYS);
                     PreparedStatement insertItem = connection.prepareStatement("INSERT INTO player_inventory_items (id, owner, type, slot, item) VALUES (?, ?, ?, ?, ?);");) {
                    insert.setString(1, uuidString);
                    // Records when the snapshot was taken; load orders by id, not by this time.
                    insert.setTimestamp(2, Timestamp.from(Instant.now()));
                    insert.executeUpdate();

                    ResultSet keysResultSet = insert.getGeneratedKeys();
                    if (keysResultSet.next()) {
                        int id = keysResultSet.getInt(1);

                        // Tracks whether any batch entry was added, so executeBatch runs only when
                        // there is something to insert; an empty holder commits just the snapshot
                        // row.
                        boolean entryPresent = false;
                        for (Inventory inventory : inventoryHolder.getInventories()) {
                            // The array index is the slot number stored, and null entries are
                            // empty slots that get no row. Example: items [a, null, b] produce
                            // rows for slots 0 and 2.
                            for (int i = 0; i < inventory.getItems().length; i++) {
                                Item item = inventory.getItems()[i];
                                if (item != null) {
                                    insertItem.setInt(1, id);
                                    insertItem.setString(2, uuidString);
                                    // The type is stored as its ordinal, which load maps back
                                    // through InventoryType.values().
                                    insertItem.setInt(3, inventory.getType().ordinal());
                                    insertItem.setInt(4, i);
                                    // The item bytes are streamed into the item column, and load
                                    // reads them back as a blob.
                                    insertItem.setBinaryStream(5, new ByteArrayInputStream(item.getData()));
                                    insertItem.addBatch();
                                    entryPresent = true;
                                }
                            }
                        }
                        if (entryPresent) {
                            insertItem.executeBatch();
                        }
                        connection.commit();
                    } else {
                        // Without a generated id no item rows can be linked to the snapshot, so
                        // the save fails.
                        throw new IllegalStateException("No id was generated to save inventory of " + player);
                    }
                } catch (SQLException e) {
                    // Undoes the snapshot row and any batched items, then rethrows to the outer
                    // handler.
                    connection.rollback();
                    throw e;
                }
            } catch (SQLException e) {
                // Wraps the SQL failure so the returned future completes exceptionally.
                throw new RuntimeException("Error saving inventory of " + player, e);
            }
            // The future is Void, so null is its only result.
            return null;
        }, database.getExecutor());
    }
}

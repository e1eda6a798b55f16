/*
 * Declares asynchronous loading and saving of one player's inventory holder, keyed by the player's
 * UUID.
 */
package net.renvetor.cities.cloud.item.inventory;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.item.inventory.InventoryHolder;

public interface InventoryDatabase {

    CompletableFuture<InventoryHolder> load(UUID player);

    CompletableFuture<Void> save(UUID player, InventoryHolder inventoryHolder);

}

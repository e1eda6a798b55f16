/*
 * Assisted-inject factory, generated in InventoryModule, that builds inventory holders and stored
 * inventories, either with a given item array or without one.
 */
package net.renvetor.cities.item.inventory;

import java.util.Set;

import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.item.Item;

public interface InventoryFactory {

    InventoryHolder createHolder(Set<Inventory> inventories);

    StoredInventory createStored(Actor owner, InventoryType type, Item[] items);

    StoredInventory createStored(Actor owner, InventoryType type);

}

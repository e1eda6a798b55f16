/*
 * Holds the set of inventories passed to its constructor.
 */
package net.renvetor.cities.item.inventory;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Set;

public class InventoryHolderImpl implements InventoryHolder {

    private final Set<Inventory> inventories;

    @AssistedInject
    public InventoryHolderImpl(@Assisted Set<Inventory> inventories) {
        // The set is kept as passed, not copied, so addInventory also changes the caller's set.
        // The set must therefore accept additions.
        this.inventories = inventories;
    }

    @Override
    public Set<Inventory> getInventories() {
        return this.inventories;
    }

    @Override
    public void addInventory(Inventory inventory) {
        this.inventories.add(inventory);
    }

}

/*
 * Generates InventoryFactory, binding holder creation to InventoryHolderImpl and the Inventory
 * type to StoredInventory.
 */
package net.renvetor.cities.item.inventory;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;

public class InventoryModule extends CitiesModule {

    @Override
    protected void configure() {
        this.install(new FactoryModuleBuilder().
                implement(Inventory.class, StoredInventory.class).
                implement(InventoryHolder.class, InventoryHolderImpl.class).
                build(InventoryFactory.class));
    }

}

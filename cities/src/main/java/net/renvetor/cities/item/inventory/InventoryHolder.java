/*
 * Groups an owner's inventories so they can be sent and cached as one unit.
 */
package net.renvetor.cities.item.inventory;

import java.util.Set;

import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface InventoryHolder extends PacketObjectTranslator.Translatable {

    Set<Inventory> getInventories();

    void addInventory(Inventory inventory);

    /**
     * Returns the first inventory of the given type, or null when none matches.
     */
    default Inventory getInventory(InventoryType type) {
        return this.getInventories().stream()
                .filter(inventory -> inventory.getType() == type)
                .findFirst().orElse(null);
    }

    @Override
    default Class<?> getTranslationClass() {
        return InventoryHolder.class;
    }

}

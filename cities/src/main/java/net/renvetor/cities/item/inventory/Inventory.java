/*
 * Models an inventory as an owner, a type and an item array whose length is the size; the id is
 * derived from owner and type.
 */
package net.renvetor.cities.item.inventory;

import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.item.Item;

import org.jetbrains.annotations.Nullable;

public interface Inventory {

    Actor getOwner();

    InventoryType getType();

    default String getId() {
        // No separator is inserted: an identifier "abc" with PLAYER gives "abcPLAYER".
        return this.getOwner().getIdentifier() + this.getType().name();
    }

    default int getSize() {
        return this.getItems().length;
    }

    Item[] getItems();

    void setItems(Item[] items);

    @Nullable
    Item getItem(int slot);

    void setItem(int slot, @Nullable Item item);

    default void removeItem(int slot) {
        // Null is the value that marks a slot as empty.
        this.setItem(slot, null);
    }

}

/*
 * Holds an actor's inventory as a fixed-length array of item slots, where a null entry marks an
 * empty slot. Guice's assisted injection builds it either around an existing array or with an
 * empty array sized by the inventory type. After that, slot reads and writes go straight to that
 * array.
 */
package net.renvetor.cities.item.inventory;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Arrays;

import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.item.Item;

import org.jetbrains.annotations.Nullable;

public class StoredInventory implements Inventory {

    private final Actor owner;
    private final InventoryType type;
    /**
     * Replaced as a whole by setItems, and the array passed in is kept as is. Its length, not the
     * type's size, bounds the valid slots, and an index outside 0..length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Item[] items;

    @AssistedInject
    public StoredInventory(@Assisted final Actor owner, @Assisted final InventoryType type,
                           @Assisted final Item[] items) {
        this.owner = owner;
        this.type = type;
        this.items = items;
    }

    @AssistedInject
    public StoredInventory(@Assisted final Actor owner, @Assisted final InventoryType type) {
        this.owner = owner;
        this.type = type;
        this.items = new Item[type.getSize()];
    }

    @Override
    public Actor getOwner() {
        return this.owner;
    }

    @Override
    public InventoryType getType() {
        return this.type;
    }

    @Override
    public Item[] getItems() {
        // Callers get a shallow copy, so changing its slots leaves this inventory untouched; use
        // setItem to change a slot.
        return Arrays.copyOf(this.items, this.items.length);
    }

    @Override
    public void setItems(final Item[] items) {
        this.items = items;
    }

    @Override
    @Nullable
    public Item getItem(final int slot) {
        return this.items[slot];
    }

    @Override
    public void setItem(final int slot, @Nullable final Item item) {
        this.items[slot] = item;
    }

    @Override
    public String toString() {
        // Counts the non-null slots, so a 5-slot array holding 2 items prints items=5 and
        // items/actual=2.
        int actualItems = 0;
        for (int i = 0; i < this.items.length; i++) {
            final Item item = this.items[i];
            if (item != null) {
                actualItems++;
            }
        }

        return MoreObjects.toStringHelper(this)
                .add("type", this.type)
                .add("items", this.items.length)
                .add("items/actual", actualItems)
                .toString();
    }
}

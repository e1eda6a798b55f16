/*
 * Lists the inventory kinds, each with two sizes; only PLAYER and ENDER_CHEST define the second
 * one.
 */
package net.renvetor.cities.item.inventory;

/**
 * InventoryHolderPacketTranslator sends constants by ordinal, so their order is part of the
 * encoding.
 */
public enum InventoryType {

    PLAYER(41, 45),
    ENDER_CHEST(27, 27),
    /**
     * A null second size makes getInventorySize throw IllegalStateException for this constant and
     * for EXTRA.
     */
    ARMOR(4, null),
    EXTRA(1, null);

    private final int size;
    private final Integer inventorySize;

    public int getInventorySize() {
        if (this.inventorySize == null) {
            throw new IllegalStateException();
        }
        return this.inventorySize;
    }

    InventoryType(int size, Integer inventorySize) {
        this.size = size;
        this.inventorySize = inventorySize;
    }

    public int getSize() {
        return this.size;
    }

}

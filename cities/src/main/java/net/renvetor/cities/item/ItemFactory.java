/*
 * Assisted-inject factory that turns raw bytes into an Item.
 */
package net.renvetor.cities.item;

public interface ItemFactory {

    Item create(byte[] data);
}

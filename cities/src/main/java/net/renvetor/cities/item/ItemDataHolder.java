/*
 * Item implementation that keeps the byte array given to the assisted constructor and returns that
 * same array from getData.
 */
package net.renvetor.cities.item;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

public final class ItemDataHolder implements Item {

    private final byte[] data;

    @AssistedInject
    public ItemDataHolder(@Assisted byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }
}

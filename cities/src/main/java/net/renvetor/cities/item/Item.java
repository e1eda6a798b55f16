package net.renvetor.cities.item;

import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

/**
 * Stores and transports its contents as a byte array.
 */
public interface Item extends PacketObjectTranslator.Translatable {

    byte[] getData();

    /**
     * All implementations report Item.class, so they share the translator registered for Item.
     */
    default Class<?> getTranslationClass() {
        return Item.class;
    }
}

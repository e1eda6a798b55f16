/*
 * Binds ItemFactory through assisted injection, so each create call builds an ItemDataHolder
 * around the given bytes.
 */
package net.renvetor.cities.item;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;

public class ItemModule extends CitiesModule {

    @Override
    protected void configure() {
        install(new FactoryModuleBuilder().implement(Item.class, ItemDataHolder.class).build(ItemFactory.class));
    }
}

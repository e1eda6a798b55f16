/*
 * Declares a resource factory as an actor that also holds storage. It adds access to the factory's
 * productions and to its level holder, and both getters promise non-null results.
 */
package net.obvovio.myfarm.resource.factory;

import java.util.Collection;

import net.obvovio.myfarm.actor.Actor;
import net.obvovio.myfarm.level.LevelHolder;
import net.obvovio.myfarm.resource.container.StorageHolder;
import net.obvovio.myfarm.resource.factory.production.ResourceProduction;

import org.jetbrains.annotations.NotNull;

public interface ResourceFactory extends Actor, StorageHolder {
    @NotNull
    Collection<ResourceProduction> getProductions();

    @NotNull
    LevelHolder getLevelHolder();
}

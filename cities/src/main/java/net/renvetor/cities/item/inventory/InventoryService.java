/*
 * Loads and saves an owner's inventory holder asynchronously, keyed by actor reference. The Actor
 * overloads only convert the actor with createReference and delegate.
 */
package net.renvetor.cities.item.inventory;

import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.actor.ActorReference;

public interface InventoryService {

    CompletableFuture<InventoryHolder> requestInventory(ActorReference ownerReference);

    default CompletableFuture<InventoryHolder> requestInventory(Actor owner) {
        return this.requestInventory(owner.createReference());
    }

    CompletableFuture<Void> saveInventory(ActorReference ownerReference, InventoryHolder inventoryHolder);

    default CompletableFuture<Void> saveInventory(Actor owner, InventoryHolder inventoryHolder) {
        return this.saveInventory(owner.createReference(), inventoryHolder);
    }

}

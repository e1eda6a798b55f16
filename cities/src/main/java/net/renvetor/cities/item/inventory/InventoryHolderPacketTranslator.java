/*
 * Encodes an InventoryHolder as a list of its inventories, each written as owner reference, type
 * ordinal as an int, then the item array; decoding reads in the same order. Decoding resolves each
 * owner through ActorRepository and rebuilds each entry as a stored inventory via
 * InventoryFactory, so a received holder is a new object, not the sender's instance.
 */
package net.renvetor.cities.item.inventory;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.item.Item;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class InventoryHolderPacketTranslator implements PacketObjectTranslator<InventoryHolder> {

    @Inject
    private ActorRepository actorRepository;

    @Inject
    private InventoryFactory factory;

    @Inject
    public void register(PacketRegistry packetRegistry) {
        // Registration happens through injection, so the translator serves InventoryHolder only
        // once Guice has injected it.
        packetRegistry.registerTranslator(InventoryHolder.class, this);
    }

    @Override
    public InventoryHolder read(PacketContext context) throws PacketReadWriteException {
        // Entries are collected into a HashSet, so inventories that are equal under their equals
        // method collapse into one.
        Set<Inventory> inventories = new HashSet<>(context.readList(() -> {
            ActorReference ownerReference = context.read(ActorReference.class);
            // An ordinal outside InventoryType throws ArrayIndexOutOfBoundsException, and the
            // constant order must match on both sides.
            InventoryType type = InventoryType.values()[context.readInt()];
            Item[] items = context.readArray(Item.class, () -> context.read(Item.class));
            return this.factory.createStored(this.actorRepository.getActor(ownerReference), type, items);
        }));
        return this.factory.createHolder(inventories);
    }

    @Override
    public void write(PacketContext context, InventoryHolder object) throws PacketReadWriteException {
        Set<Inventory> inventories = object.getInventories();
        // The set is copied into a list for writeList; element order follows the set's iteration
        // order, and read does not depend on it.
        context.writeList(new ArrayList<>(inventories), (inventory) -> {
            context.write(inventory.getOwner().createReference());
            context.writeInt(inventory.getType().ordinal());
            context.writeArray(inventory.getItems(), (item) -> context.write(item, Item.class));
        });
    }

}

/*
 * Encodes PlayerData as fixed numeric fields, then a list of potion effects written element by
 * element, then the inventory-holder encoding. It decodes them back through PlayerDataFactory. The
 * read order must mirror the write order field for field, because nothing in the stream names the
 * fields.
 */
package net.renvetor.cities.actor.citizen.player;

import com.google.inject.Inject;

import java.util.List;

import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class PlayerDataPacketTranslator implements PacketObjectTranslator<PlayerData> {

    @Inject
    private PlayerDataFactory factory;

    /**
     * Guice injects fields before it calls injected methods, so factory is already set when this
     * registers the translator for PlayerData.class.
     */
    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(PlayerData.class, this);
    }

    @Override
    public PlayerData read(PacketContext context) throws PacketReadWriteException {
        double health = context.readDouble();
        float saturation = context.readFloat();
        float exhaustion = context.readFloat();
        int foodLevel = context.readInt();
        int selectedItemSlot = context.readInt();
        float exp = context.readFloat();
        int level = context.readInt();
        long playerTime = context.readLong();
        boolean playerTimeRelative = context.readBoolean();
        // Each element reads six values in the order the write lambda emits them: type name,
        // amplifier and remaining duration, then the ambient, particles and icon flags.
        List<ActivePotionEffect> potionEffects = context.readList(() -> {
            String typeName = context.readString();
            int amplifier = context.readInt();
            int remainingDuration = context.readInt();
            boolean ambient = context.readBoolean();
            boolean particles = context.readBoolean();
            boolean icon = context.readBoolean();
            return factory.create(typeName, amplifier, remainingDuration, ambient, particles, icon);
        });

        // The inventories are decoded as a whole InventoryHolder through the translator registered
        // for that type, and only its inventory set is kept.
        InventoryHolder inventoryHolder = context.read(InventoryHolder.class);

        return factory.create(health, saturation, exhaustion, foodLevel, selectedItemSlot, exp, level, playerTime, playerTimeRelative, potionEffects, inventoryHolder.getInventories());
    }

    @Override
    public void write(PacketContext context, PlayerData object) throws PacketReadWriteException {
        context.writeDouble(object.getHealth());
        context.writeFloat(object.getSaturation());
        context.writeFloat(object.getExhaustion());
        context.writeInt(object.getFoodLevel());
        context.writeInt(object.getSelectedItemSlot());
        context.writeFloat(object.getExp());
        context.writeInt(object.getLevel());
        context.writeLong(object.getPlayerTime());
        context.writeBoolean(object.isPlayerTimeRelative());
        // Each effect is written inline as its six fields rather than through a registered
        // translator, so read has to decode it by hand in the same order.
        context.writeList(object.getPotionEffects(), activePotionEffect -> {
            context.writeString(activePotionEffect.getTypeName());
            context.writeInt(activePotionEffect.getAmplifier());
            context.writeInt(activePotionEffect.getRemainingDuration());
            context.writeBoolean(activePotionEffect.isAmbient());
            context.writeBoolean(activePotionEffect.hasParticles());
            context.writeBoolean(activePotionEffect.hasIcon());
        });
        // PlayerData extends InventoryHolder, so the same object is written through the
        // InventoryHolder translator. This write must stay last to match read.
        context.write(object, InventoryHolder.class);
    }
}

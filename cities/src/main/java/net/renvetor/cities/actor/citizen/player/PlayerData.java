/*
 * A player's vital stats, experience, time settings, potion effects and inventories, exposed as
 * read-only values.
 */
package net.renvetor.cities.actor.citizen.player;

import java.util.List;

import net.renvetor.cities.item.inventory.InventoryHolder;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface PlayerData extends InventoryHolder, PacketObjectTranslator.Translatable {
    double getHealth();

    float getSaturation();

    float getExhaustion();

    int getFoodLevel();

    int getSelectedItemSlot();

    float getExp();

    int getLevel();

    long getPlayerTime();

    boolean isPlayerTimeRelative();

    List<ActivePotionEffect> getPotionEffects();

    /**
     * Reports PlayerData.class as the type to translate, so implementations use the PlayerData
     * translator rather than one for their concrete class, unless they override this.
     */
    @Override
    default Class<?> getTranslationClass() {
        return PlayerData.class;
    }
}

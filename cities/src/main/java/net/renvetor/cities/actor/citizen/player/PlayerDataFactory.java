/*
 * Guice assisted-injection factory that builds both ActivePotionEffect and PlayerData from raw
 * values; the packet translator uses it while decoding.
 */
package net.renvetor.cities.actor.citizen.player;

import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Set;

import net.renvetor.cities.item.inventory.Inventory;

public interface PlayerDataFactory {

    ActivePotionEffect create(@Assisted String typeName, @Assisted("amplifier") int amplifier, @Assisted("remainingDuration") int remainingDuration, @Assisted("ambient") boolean ambient, @Assisted("particles") boolean particles, @Assisted("icon") boolean icon);

    PlayerData create(@Assisted("health") double health, @Assisted("saturation") float saturation, @Assisted("exhaustion") float exhaustion, @Assisted("foodLevel") int foodLevel, @Assisted("selectedItemSlot") int selectedItemSlot, @Assisted("exp") float exp, @Assisted("level") int level, @Assisted("playerTime") long playerTime, @Assisted("playerTimeRelative") boolean playerTimeRelative, @Assisted List<ActivePotionEffect> potionEffects, @Assisted Set<Inventory> inventories);
}

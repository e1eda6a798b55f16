/*
 * Holds a player snapshot, normally created through PlayerDataFactory by the packet translator,
 * which passes decoded values straight into the assisted constructor. Fields are set only in that
 * constructor and there are no setters, so each getter returns what was given. The potion list and
 * inventory set are stored as the references passed in, so changes made by the caller or through
 * addInventory show up on both sides.
 */
package net.renvetor.cities.actor.citizen.player;

import com.google.common.base.MoreObjects;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.List;
import java.util.Set;

import net.renvetor.cities.item.inventory.Inventory;

public class PlayerDataImpl implements PlayerData {

    private double health;
    private float saturation;
    private float exhaustion;
    private int foodLevel;
    private int selectedItemSlot;
    private float exp;
    private int level;
    private long playerTime;
    private boolean playerTimeRelative;
    private List<ActivePotionEffect> potionEffects;
    /**
     * addInventory adds to this set directly, so the set passed in must accept additions.
     */
    private Set<Inventory> inventories;

    @AssistedInject
    public PlayerDataImpl(@Assisted("health") double health, @Assisted("saturation") float saturation, @Assisted("exhaustion") float exhaustion, @Assisted("foodLevel") int foodLevel, @Assisted("selectedItemSlot") int selectedItemSlot, @Assisted("exp") float exp, @Assisted("level") int level, @Assisted("playerTime") long playerTime, @Assisted("playerTimeRelative") boolean playerTimeRelative, @Assisted List<ActivePotionEffect> potionEffects, @Assisted Set< Inventory> inventories) {
        this.health = health;
        this.saturation = saturation;
        this.exhaustion = exhaustion;
        this.foodLevel = foodLevel;
        this.selectedItemSlot = selectedItemSlot;
        this.exp = exp;
        this.level = level;
        this.playerTime = playerTime;
        this.playerTimeRelative = playerTimeRelative;
        this.potionEffects = potionEffects;
        this.inventories = inventories;
    }

    /**
     * Leaves every field at its default: numbers zero, flags false, and both collections null.
     * getInventories then returns null, and addInventory needs inventories to have been set.
     */
    public PlayerDataImpl() {
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public float getSaturation() {
        return saturation;
    }

    @Override
    public float getExhaustion() {
        return exhaustion;
    }

    @Override
    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public int getSelectedItemSlot() {
        return selectedItemSlot;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public long getPlayerTime() {
        return playerTime;
    }

    @Override
    public boolean isPlayerTimeRelative() {
        return playerTimeRelative;
    }

    @Override
    public Set<Inventory> getInventories() {
        return inventories;
    }

    @Override
    public void addInventory(Inventory inventory) {
        inventories.add(inventory);
    }

    @Override
    public List<ActivePotionEffect> getPotionEffects() {
        return potionEffects;
    }

    /**
     * Uses Guava's MoreObjects helper to print each field by name, including the whole potion list
     * and inventory set through their own toString.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("health", health)
                .add("saturation", saturation)
                .add("exhaustion", exhaustion)
                .add("foodLevel", foodLevel)
                .add("selectedItemSlot", selectedItemSlot)
                .add("exp", exp)
                .add("level", level)
                .add("playerTime", playerTime)
                .add("playerTimeRelative", playerTimeRelative)
                .add("potionEffects", potionEffects)
                .add("inventories", inventories)
                .toString();
    }
}

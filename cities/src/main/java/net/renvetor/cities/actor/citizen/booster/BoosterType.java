/*
 * Booster kinds, each paired with an icon type name. Packets send these by ordinal, so reordering
 * the constants changes the wire format.
 */
package net.renvetor.cities.actor.citizen.booster;

public enum BoosterType {

    HASTE("GOLDEN_PICKAXE"),
    BLOCK_DROP("RAW_IRON"),
    FLY("FEATHER"),
    MOB_DROP("EXPERIENCE_BOTTLE"),
    ITEM_SELLER_PAYOUT("RAW_GOLD");

    private final String iconType;

    BoosterType(final String iconType) {
        this.iconType = iconType;
    }

    public String getIconType() {
        return this.iconType;
    }

}

package net.renvetor.cities.job.citizen;

import net.renvetor.cities.item.Item;
import net.renvetor.cities.location.Location;

/**
 * Unlike CitizenJob, the wanted amount, item, price and goal can change after creation.
 */
public interface CitizenChestJob extends CitizenJob {

    void setWantedAmount(int amount);

    /**
     * Gets the location of the job chest.
     *
     * @return the chest location
     */
    Location getChestLocation();

    Goal getGoal();

    void setGoal(Goal goal);

    void setItem(Item item);

    void setPrice(int price);

    /**
     * Checks if the job is ready to be commited.
     * This does not check if the deposit is filled and also has a check depending on the goal.
     *
     * @return if the job is ready
     */
    default boolean isConfigured() {
        // Only a purchase needs a positive wanted amount; a sell job may want zero.
        if (this.getGoal() == Goal.PURCHASE && this.getWantedAmount() <= 0) {
            return false;
        }

        // Example: SELL with wanted 0, an item set, price 5 and current 10 counts as configured,
        // while the same values with PURCHASE do not.
        return this.getItem() != null && this.getPrice() > 0 && this.getCurrentAmount() > 0;
    }

    @Override
    default int getDepositStartTransactionId() {
        // Chest jobs carry no deposit start transaction, so callers must not ask for one.
        throw new UnsupportedOperationException();
    }

    @Override
    default Class<?> getTranslationClass() {
        // Makes chest jobs translate as CitizenChestJob instead of the CitizenJob default.
        return CitizenChestJob.class;
    }

    /**
     * Represents the current goal for a chest job.
     */
    enum Goal {
        PURCHASE("\u00A72\u00A7lAnkauf",
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzg5ZjA3M2UwZjg3ZDUwODM5NjM1NmY4YWY4ZGM3NjJjNTMxZTY2ODZiYmJlZGVhNTk4OTI3MjExZjljYmI1In19fQ=="),
        SELL("\u00A7c\u00A7lVerkauf",
                "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvN2NhNmVhYmVkNjIwZmQxYzM1NzlkYmU2NTY4Zjc0MjdiMzJhMDlmNzMxZGM4Yjc0NTUwNDA1OGM5ODUzNDQ5In19fQ==");

        private final String display;
        private final String headTexture;

        Goal(final String display, final String headTexture) {
            this.display = display;
            this.headTexture = headTexture;
        }

        public String getDisplay() {
            return this.display;
        }

        public String getHeadTexture() {
            return this.headTexture;
        }
    }

}

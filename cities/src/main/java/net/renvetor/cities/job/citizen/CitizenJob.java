package net.renvetor.cities.job.citizen;

import java.util.Date;

import net.renvetor.cities.item.Item;
import net.renvetor.cities.job.Job;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

/**
 * A job a citizen can create or fulfill.
 * It can be filled with any kind of items.
 */
public interface CitizenJob extends Job, PacketObjectTranslator.Translatable {

    /**
     * Gets the amount of total desired items.
     *
     * @return the desired amount
     */
    int getWantedAmount();

    /**
     * Gets the current amount of items.
     *
     * @return the current amount
     */
    int getCurrentAmount();

    /**
     * Sets the current amount of items.
     *
     * @param amount the current amount
     */
    void setCurrentAmount(int amount);

    /**
     * Gets the amount of money deposited already.
     *
     * @return the amount deposited
     */
    int getDepositedAmount();

    /**
     * Sets the amount of money deposited.
     *
     * @param amount the new amount of money deposited
     */
    void setDepositedAmount(int amount);

    /**
     * Gets the missing amount of items.
     *
     * @return the missing amount
     */
    default int getMissingAmount() {
        // The result is not clamped: wanted 64 and current 40 gives 24, while current 70 gives -6.
        return this.getWantedAmount() - this.getCurrentAmount();
    }

    /**
     * Transaction that started the deposit. Chest jobs throw UnsupportedOperationException here,
     * so check the type first.
     */
    int getDepositStartTransactionId();

    /**
     * Gets the price per piece.
     *
     * @return the price per piece
     */
    int getPrice();

    /**
     * Gets the currency all values about this job are measured in.
     *
     * @return the currency
     */
    String getPriceCurrency();

    /**
     * Gets the creation time.
     *
     * @return the creation {@link Date}
     */
    Date getTime();

    /**
     * Gets the deadline assigned to the job.
     *
     * @return the {@link Date}
     */
    Date getDeadline();

    /**
     * Gets the desired item.
     *
     * @return the desired item
     */
    Item getItem();

    /**
     * Gets the current state of the job.
     *
     * @return the state
     */
    State getState();

    /**
     * Sets the current state of the job.
     *
     * @param state the new state
     */
    void setState(State state);

    /**
     * Implementations are translated as CitizenJob unless they override this, as CitizenChestJob
     * does.
     */
    default Class<?> getTranslationClass() {
        return CitizenJob.class;
    }

    /**
     * The state a {@link CitizenJob} can be in.
     * Active determines if the job can be fulfilled
     */
    enum State {
        /**
         * Only ACTIVE reports isActive as true; every other state means the job can no longer be
         * fulfilled.
         */
        ACTIVE(true), CANCELLED(false), DONE(false), DEADLINE_PASSED(false);

        private final boolean active;

        State(final boolean active) {
            this.active = active;
        }

        public boolean isActive() {
            return this.active;
        }
    }
}

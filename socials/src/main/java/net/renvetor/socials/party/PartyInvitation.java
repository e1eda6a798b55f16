package net.renvetor.socials.party;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Record equality uses player, time and invitor, so several invitations for one player can
 * coexist; removeInvitation still drops all of them by player.
 */
public record PartyInvitation(@NotNull UUID player, long time, @Nullable UUID invitor) {

    /**
     * The player who was invited
     *
     * @return The player who is getting the invitation
     */
    @Override
    @NotNull
    public UUID player() {
        // Overridden only to carry the NotNull annotation onto the accessor; returns the component
        // unchanged.
        return player;
    }

    /**
     * The invitation can expire
     *
     * @return The invitor. The invitation wont expire if it's null
     */
    @Nullable
    @Override
    public UUID invitor() {
        return invitor;
    }

    public enum Answer {
        /**
         * Unknown. Probably definition caused by a exception
         */
        UNKNOWN,
        /**
         * Accept the join request. The operation will not be ignored and the invitation will be removed
         */
        ACCEPT,
        /**
         * Decline the join request. The operation will not be ignored and the invitation will be removed
         */
        DECLINE;
    }
}

package net.renvetor.cities.exception;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;

/**
 * This class provides the feedback to the user.
 */
public interface Feedback {

    /**
     * Builds the message that handleFor sends to the given citizen.
     */
    Message provide(Citizen citizen);

}

/*
 * An action run for a Result on behalf of a citizen. The static factory builds the variant that
 * sends a fixed message.
 */
package net.renvetor.cities.future.result;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.meybee.api.protocol.result.Result;

public interface ResultHandler {

    void handle(Result result, Citizen citizen);

    static SendMessageResultHandler createSendMessage(Message message) {
        return new SendMessageResultHandler(message);
    }
}

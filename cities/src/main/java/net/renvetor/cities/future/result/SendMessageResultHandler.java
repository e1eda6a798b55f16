/*
 * Ignores the result and sends the same message to the given citizen each time it runs, so one
 * instance can be shared across statuses.
 */
package net.renvetor.cities.future.result;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.meybee.api.protocol.result.Result;

public class SendMessageResultHandler implements ResultHandler {

    private final Message message;

    public SendMessageResultHandler(Message message) {
        this.message = message;
    }

    @Override
    public void handle(Result result, Citizen citizen) {
        citizen.sendMessage(message);
    }
}

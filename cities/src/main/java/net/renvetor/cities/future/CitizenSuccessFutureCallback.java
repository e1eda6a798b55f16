/*
 * Answers a successful future by sending one fixed message to the citizen, whatever the result
 * value is. Failures take the inherited path through the handler and then the fallback.
 */
package net.renvetor.cities.future;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.cities.exception.handler.ExceptionHandler;

public class CitizenSuccessFutureCallback<T> extends CitizenFutureCallback<T> {

    private final Message message;

    public CitizenSuccessFutureCallback(ExceptionHandler exceptionHandler, Citizen citizen, Message message) {
        super(exceptionHandler, citizen);
        this.message = message;
    }

    /**
     * The translatable message is built once here, so every success sends the same message with
     * the args given at construction.
     */
    public CitizenSuccessFutureCallback(ExceptionHandler exceptionHandler, Citizen citizen, String localeKey, Object... args) {
        super(exceptionHandler, citizen);
        this.message = Message.builder()
                .buildTranslatable(localeKey, args);
    }

    @Override
    public void onSuccess(T t) {
        citizen.sendMessage(message);
    }
}

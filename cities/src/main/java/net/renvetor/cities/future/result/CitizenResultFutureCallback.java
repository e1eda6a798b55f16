/*
 * Routes a completed Result for one citizen to handlers chosen by the result's status. Handlers
 * are added builder-style before the callback is attached, and each add returns this. On success,
 * every handler registered for the status runs in the order it was added. A status with no handler
 * goes to the exception handler instead, so a callback with only an OK handler sends every other
 * status there.
 */
package net.renvetor.cities.future.result;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.cities.exception.handler.ExceptionHandler;
import net.renvetor.cities.future.CitizenFutureCallback;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

public class CitizenResultFutureCallback extends CitizenFutureCallback<Result> {

    /**
     * Keyed by status. A list is created on the first add for its status, so a status is present
     * as a key only once it has at least one handler.
     */
    private final Map<Status, List<ResultHandler>> handlerMap = new EnumMap<>(Status.class);

    public CitizenResultFutureCallback(ExceptionHandler exceptionHandler, Citizen citizen) {
        super(exceptionHandler, citizen);
    }

    @Override
    public void onSuccess(Result result) {
        Status status = result.getStatus();
        if (handlerMap.containsKey(status)) {
            List<ResultHandler> resultHandlers = handlerMap.get(status);
            if (resultHandlers != null) {
                for (ResultHandler resultHandler : resultHandlers) {
                    resultHandler.handle(result, citizen);
                }
            }
        } else {
            exceptionHandler.handle(citizen, result);
        }
    }

    public CitizenResultFutureCallback addOkHandler(String localeKey) {
        return addHandler(Status.OK, ResultHandler.createSendMessage(
                Message.builder()
                        .buildTranslatable(localeKey))
        );
    }

    public CitizenResultFutureCallback addOkHandler(Message message) {
        return addHandler(Status.OK, ResultHandler.createSendMessage(message));
    }

    public CitizenResultFutureCallback addHandler(Status status, ResultHandler resultHandler) {
        handlerMap.computeIfAbsent(status, $ -> new ArrayList<>())
                .add(resultHandler);
        return this;
    }
}

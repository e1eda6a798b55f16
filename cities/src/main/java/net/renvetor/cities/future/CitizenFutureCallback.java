/*
 * Base callback for futures started on behalf of a citizen, and subclasses supply onSuccess. A
 * failure goes to the exception handler first. Only when the handler reports the throwable as
 * unhandled does the fallback run: it logs a warning with the citizen's unique id and sends the
 * translatable "error" message.
 */
package net.renvetor.cities.future;

import java.util.logging.Level;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.cities.exception.handler.ExceptionHandler;
import net.renvetor.meybee.api.future.FutureCallback;

import org.jetbrains.annotations.NotNull;

public abstract class CitizenFutureCallback<T> implements FutureCallback<T> {

    protected final ExceptionHandler exceptionHandler;
    protected final Citizen citizen;

    public CitizenFutureCallback(ExceptionHandler exceptionHandler, Citizen citizen) {
        this.exceptionHandler = exceptionHandler;
        this.citizen = citizen;
    }

    @Override
    public void onFailure(@NotNull Throwable throwable) {
        if (!exceptionHandler.handleFor(citizen, throwable)) {
            onFailure_(throwable);
        }
    }

    /**
     * Public and overridable, so a subclass can replace the fallback while onFailure keeps asking
     * the handler first.
     */
    public void onFailure_(@NotNull Throwable throwable) {
        Cities.getLogger().log(Level.WARNING, "onFailure_ called in CitizenFutureCallback for "
                + citizen.getUniqueId(), throwable);
        citizen.sendMessage(Message.builder()
                .buildTranslatable("error"));
    }
}

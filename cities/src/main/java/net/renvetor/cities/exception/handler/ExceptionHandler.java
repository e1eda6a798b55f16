/*
 * Turns failures into results, log records and citizen messages, always looking through a
 * throwable's whole cause chain. handleResultExceptionally maps a throwable to a Result, and
 * handle(Citizen, Result) tells a citizen about that result. The throwable handlers first try the
 * feedback carried by CitiesExceptions in the chain. Without it they log at SEVERE and send the
 * citizen a generic error message.
 */
package net.renvetor.cities.exception.handler;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.cities.exception.CitiesException;
import net.renvetor.cities.exception.Feedback;
import net.renvetor.cities.transaction.TransactionNotEnoughCurrencyException;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

import org.jetbrains.annotations.Nullable;

/**
 * This class handles catch clauses
 */
public class ExceptionHandler {

    @Inject
    private Logger logger;

    /**
     * A TransactionNotEnoughCurrencyException anywhere in the cause chain, even wrapped, yields
     * PAYMENT_REQUIRED. Any other failure becomes a server error.
     */
    public Result handleResultExceptionally(Throwable throwable) {
        if (isThrowable(throwable, TransactionNotEnoughCurrencyException.class)) {
            return Result.create(Status.PAYMENT_REQUIRED);
        }
        return Result.createServerError();
    }

    public void handle(Citizen citizen, Result result) {
        switch (result.getStatus()) {
            // PAYMENT_REQUIRED matches what handleResultExceptionally produces. Any other status
            // is reported through unknown-error with the status name as its argument.
            case PAYMENT_REQUIRED -> citizen.sendMessage(Message.builder()
                    .buildTranslatable("transaction-sender-not-enough-currency"));
            default -> citizen.sendMessage(Message.builder()
                    .buildTranslatable("unknown-error", result.getStatus().name()));
        }
    }

    public void handle(@Nullable Citizen citizen, Throwable throwable, Object... context) {
        if (citizen != null) {
            // If some CitiesException in the chain carries feedback, that feedback replaces
            // everything else: nothing is logged and no generic error is sent.
            if (handleFor(citizen, throwable)) {
                return;
            }
        }
        // The branches differ only in the log text. A citizen adds its identifier, and context
        // objects are joined by Arrays.toString, e.g. "Context=[a, b]". An empty varargs array
        // gives "no context provided".
        if (context.length == 0) {
            if (citizen == null) {
                this.logger.log(Level.SEVERE, "Context=no context provided",
                        throwable);
            } else {
                this.logger.log(Level.SEVERE, "Citizen=" + citizen.getIdentifier()
                                + ", Context=no context provided",
                        throwable);

                // The citizen receives only the generic error key, while the details go to the
                // log.
                citizen.sendMessage(Message.builder()
                        .buildTranslatable("error"));
            }
        } else {
            if (citizen == null) {
                this.logger.log(Level.SEVERE, "Context=" + Arrays.toString(context),
                        throwable);
            } else {
                this.logger.log(Level.SEVERE, "Citizen=" + citizen.getIdentifier()
                                + ", Context=" + Arrays.toString(context),
                        throwable);

                citizen.sendMessage(Message.builder()
                        .buildTranslatable("error"));
            }
        }
    }

    public void handle(Throwable throwable, Object... context) {
        // With a null citizen the feedback step and messages are skipped, so the failure is only
        // logged.
        this.handle(null, throwable, context);
    }

    /**
     * This method can be used to send a message to a citizen when the specified throwable is
     * a {@link CitiesException}.
     * Returns true when the message has been sent to the citizen.
     */
    public boolean handleFor(Citizen citizen, Throwable throwable) {
        // Feedback is pushed outermost first, so popping sends the innermost first. For A caused
        // by B caused by C, all carrying feedback, the citizen reads C, then B, then A.
        Stack<Feedback> feedbacks = new Stack<>();
        this.collectThrowable(feedbacks, throwable);
        if (feedbacks.isEmpty()) {
            return false;
        }
        while (!feedbacks.isEmpty()) {
            Feedback feedback = feedbacks.pop();
            Message message = feedback.provide(citizen);
            citizen.sendMessage(message);
        }
        return true;
    }

    private void collectThrowable(Stack<Feedback> stack, Throwable throwable) {
        if (throwable instanceof CitiesException exception) {
            if (exception.hasFeedback()) {
                stack.push(exception.getFeedback());
            }
        }
        // Recursion follows getCause until it returns null.
        if (throwable.getCause() != null) {
            this.collectThrowable(stack, throwable.getCause());
        }
    }

    /**
     * Uses isInstance, so subclasses of clazz also match, at any depth in the cause chain.
     */
    public static boolean isThrowable(Throwable throwable, Class<? extends Throwable> clazz) {
        if (clazz.isInstance(throwable)) {
            return true;
        }
        if (throwable.getCause() != null) {
            return isThrowable(throwable.getCause(), clazz);
        }
        return false;
    }
}

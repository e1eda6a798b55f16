/*
 * Feedback built from a translation key and its arguments. The citizen passed to provide is not
 * used, so every receiver gets the same translatable message.
 */
package net.renvetor.cities.exception;

import com.google.common.base.MoreObjects;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;

/**
 * This class provides the feedback to the user as a translatable message.
 */
public class TranslatableFeedback implements Feedback {

    private final String key;
    /**
     * Arguments filled into the translated text; they are handed to the message builder as they
     * are.
     */
    private final Object[] arguments;

    public TranslatableFeedback(String key, Object[] arguments) {
        this.key = key;
        this.arguments = arguments;
    }

    @Override
    public Message provide(Citizen citizen) {
        // The message is built only from the key and the arguments.
        return Message.builder()
                .buildTranslatable(this.key, this.arguments);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("key", this.key)
                .add("arguments", this.arguments)
                .toString();
    }

    public String getKey() {
        return this.key;
    }

    public Object[] getArguments() {
        return this.arguments;
    }
}

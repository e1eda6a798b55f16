/*
 * Defines a message as a destination plus text worked out per citizen, with builders as the entry
 * point. Builder fixes a destination and produces direct or translatable messages. TitleBuilder
 * produces title messages, whose destination is always LAZY_TITLE.
 */
package net.renvetor.cities.actor.citizen.messenger;

import net.renvetor.cities.actor.citizen.Citizen;

public interface Message {

    MessageDestination destination();

    String getText(Citizen citizen);

    static Builder builder(MessageDestination destination) {
        return new Builder(destination);
    }

    /**
     * Falls back to MessageDestination.defaultDestination(), which is LAZY_CHAT.
     */
    static Builder builder() {
        return builder(MessageDestination.defaultDestination());
    }

    static TitleBuilder titleBuilder(){
        return new TitleBuilder();
    }

    record Builder(MessageDestination destination) {
        public DirectMessage buildDirect(String message) {
            return new DirectMessage(message, destination);
        }

        public TranslatableMessage buildTranslatable(String key, Object... args) {
            return new TranslatableMessage(key, args, destination);
        }
    }

    record TitleBuilder() {
        /**
         * The same args array is used for both the title key and the subtitle key.
         */
        public TitleTranslatableMessage buildTranslatable(String title, String subTitle, int fadeIn, int stay, int fadeOut, Object... args) {
            return new TitleTranslatableMessage(title, subTitle, args, fadeIn, stay, fadeOut);
        }
    }
}

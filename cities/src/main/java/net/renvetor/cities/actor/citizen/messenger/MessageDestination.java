/*
 * Lists delivery targets for messages; LAZY_CHAT is the default when a builder is given none.
 */
package net.renvetor.cities.actor.citizen.messenger;

public enum MessageDestination {

    LAZY_CHAT,
    CHAT,
    OFFLINE_CHAT,
    LAZY_ACTION_BAR,
    LAZY_TITLE,
    MAIL;

    public static MessageDestination defaultDestination() {
        return LAZY_CHAT;
    }
}

/*
 * A title and subtitle pair, both translated per citizen with one shared argument array, and
 * always sent to LAZY_TITLE.
 */
package net.renvetor.cities.actor.citizen.messenger;

import net.renvetor.cities.actor.citizen.Citizen;

public record TitleTranslatableMessage(
        String title, String subTitle, Object[] titleArguments,
        int fadeIn, int stay, int fadeOut
) implements Message {

    @Override
    public MessageDestination destination() {
        return MessageDestination.LAZY_TITLE;
    }

    @Override
    public String getText(Citizen citizen) {
        // Callers must use getTitle and getSubtitle instead, because getText always throws, so
        // passing this through a plain-text path fails.
        throw new UnsupportedOperationException();
    }

    public String getTitle(Citizen citizen) {
        return citizen.translate(title, titleArguments);
    }

    public String getSubtitle(Citizen citizen) {
        return citizen.translate(subTitle, titleArguments);
    }
}

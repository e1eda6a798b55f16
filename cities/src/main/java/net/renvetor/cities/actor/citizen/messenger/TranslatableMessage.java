/*
 * Translates its key and arguments through the recipient's translate on each getText call, so the
 * text can differ per citizen.
 */
package net.renvetor.cities.actor.citizen.messenger;

import net.renvetor.cities.actor.citizen.Citizen;

public record TranslatableMessage(String key, Object[] arguments, MessageDestination destination) implements Message {

    @Override
    public String getText(Citizen citizen) {
        return citizen.translate(key, arguments);
    }
}

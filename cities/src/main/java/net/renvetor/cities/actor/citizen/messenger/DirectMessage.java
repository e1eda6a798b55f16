/*
 * A fixed-text message whose text comes back unchanged for every citizen, with no translation.
 */
package net.renvetor.cities.actor.citizen.messenger;

import net.renvetor.cities.actor.citizen.Citizen;

public record DirectMessage(String message, MessageDestination destination) implements Message {

    @Override
    public String getText(Citizen citizen) {
        return message;
    }
}

/*
 * Sends one Message to one Citizen; delivery is left to implementations.
 */
package net.renvetor.cities.actor.citizen.messenger;

import net.renvetor.cities.actor.citizen.Citizen;

public interface CitizenMessenger {

    void sendMessage(Citizen citizen, Message message);

}

/*
 * Assisted-inject factory that the actor repository uses to build citizens, consoles and clans
 * from identifiers.
 */
package net.renvetor.cities.actor;

import java.util.UUID;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.clan.ClanActor;

public interface ActorFactory {
    Citizen createCitizen(UUID uuid);

    Console createConsole(String name);

    ClanActor createClan(UUID id);
}

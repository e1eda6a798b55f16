/*
 * Lets callers list sessions, look one up by citizen, and start or stop a session for a citizen or
 * a ready-made session.
 */
package net.renvetor.cities.actor.citizen.session;

import java.util.Optional;
import java.util.Set;

import net.renvetor.cities.actor.citizen.Citizen;

public interface CitizenSessionService
{
    Set<CitizenSession> getSessions();

    Optional<CitizenSession> getSession(Citizen citizen);

    void startSession(Citizen citizen);

    void startSession(CitizenSession session);

    void stopSession(Citizen citizen);

}

/*
 * Builds a CitizenSession that binds a citizen to a given server, for the session service and the
 * packet translator.
 */
package net.renvetor.cities.actor.citizen.session;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.cluster.Server;

public interface CitizenSessionFactory
{
    CitizenSession create(Citizen citizen, Server server);
}

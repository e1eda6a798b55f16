/*
 * Describes one citizen's session: the citizen, the server it sits on, a rough location and a
 * vanish flag, with actions to connect to another server or teleport. Its default translation
 * class is the interface itself, so implementations that keep it are serialised by the translator
 * registered for CitizenSession.
 */
package net.renvetor.cities.actor.citizen.session;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.cluster.Server;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface CitizenSession extends PacketObjectTranslator.Translatable
{
    Citizen getCitizen();

    Server getServer();

    void setServer(Server server);

    void connectTo(Server server);

    Location getRoughLocation();

    void setRoughLocation(Location location);

    void teleportTo(Location location);

    boolean isVanished();

    void setVanished(boolean vanished);

    void setVanishedLocal(boolean vanished);

    @Override
    default Class<?> getTranslationClass()
    {
        return CitizenSession.class;
    }
}

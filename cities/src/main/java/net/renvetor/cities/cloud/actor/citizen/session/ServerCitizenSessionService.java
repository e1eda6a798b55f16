/*
 * Keeps the cloud's citizen sessions in step with the cluster by reacting to incoming packets.
 * Guice calls register after construction, which binds each session packet type to a handler.
 * Start, stop, server and vanish packets change the session set kept by the base class, and chat
 * and synchronize packets are rebroadcast unchanged. The base-class start and stop hooks broadcast
 * a matching packet to all servers. A sessions request is answered with a packet holding a copy of
 * the current sessions.
 */
package net.renvetor.cities.cloud.actor.citizen.session;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.session.AbstractCitizenSessionService;
import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenRequestSessionsPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionChatPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetServerPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSetVanishPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStartPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionStopPacket;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenSessionSynchronizePacket;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.location.SendToLocationPacket;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

@Singleton
public class ServerCitizenSessionService extends AbstractCitizenSessionService {

    @Inject private CloudServerService serverService;
    @Inject private PacketFactory packetFactory;
    @Inject private ActorRepository actorRepository;

    @Inject
    public void register(PacketRegistry packetRegistry) {
        // Each lambda ignores the connection, and the packet's declared type selects the matching
        // onEvent overload.
        packetRegistry.registerListener(CitizenSessionStartPacket.class, (connection, packet) -> this.onEvent(packet), 0);
        packetRegistry.registerListener(CitizenSessionStopPacket.class, (connection, packet) -> this.onEvent(packet), 0);
        packetRegistry.registerListener(CitizenSessionSetServerPacket.class, (connection, packet) -> this.onEvent(packet), 0);
        packetRegistry.registerListener(CitizenSessionSetVanishPacket.class, (connection, packet) -> this.onEvent(packet), 0);
        packetRegistry.registerListener(SendToLocationPacket.class, (connection, packet) -> this.onEvent(packet), 0);
        // An anonymous class rather than a lambda, so the handler can call the listener's own
        // continueHandling and instantResult on the reply packet. ServerCitizenSessionService.this
        // reaches the outer service.
        packetRegistry.registerListener(CitizenRequestSessionsPacket.class, new PacketListener<CitizenRequestSessionsPacket>() {
            @Override
            public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection, CitizenRequestSessionsPacket packet) {
                // The sessions are copied into a new ArrayList, so later changes to the service's
                // sessions do not alter the list given to the factory.
                Packet result = ServerCitizenSessionService.this.packetFactory.createCitizenRequestSessions(new ArrayList<>(ServerCitizenSessionService.this.getSessions()));
                return this.instantResult(this.continueHandling(result));
            }
        }, 0);
        packetRegistry.registerListener(CitizenSessionChatPacket.class, (connection, packet) -> this.onEvent(packet), 0);
        packetRegistry.registerListener(CitizenSessionSynchronizePacket.class, (connection, packet) -> this.onEvent(packet), 0);
    }

    @Override
    protected void onSessionStart(CitizenSession session) {
        // A started session is broadcast in full, while the stop hook sends only the citizen's
        // unique id.
        this.serverService.broadcastPacket(this.packetFactory.createCitizenSessionStart(session));
    }

    @Override
    protected void onSessionStop(CitizenSession session) {
        this.serverService.broadcastPacket(this.packetFactory.createCitizenSessionStop(session.getCitizen().getUniqueId()));
    }

    public void onEvent(CitizenSessionStartPacket packet) {
        this.addSession(packet.getSession());
    }

    public void onEvent(CitizenSessionStopPacket packet) {
        // stopSession runs only when the citizen has a session, so a stop for a citizen without
        // one is dropped silently. The server and vanish handlers log a warning in that case.
        Citizen citizen = this.actorRepository.getCitizen(packet.getCitizenIdentifier());
        citizen.findSession().ifPresent(session -> this.stopSession(citizen));
    }

    public void onEvent(CitizenSessionSetServerPacket packet) {
        Citizen citizen = this.actorRepository.getCitizen(packet.getCitizenIdentifier());
        this.getSession(citizen)
                .ifPresentOrElse(session -> {
                    session.setServer(this.serverService.resolveDirect(packet.getServerReference()));
                            this.serverService.broadcastPacket(this.packetFactory.createCitizenSessionSetServer(packet.getCitizenIdentifier(), packet.getServerReference(), packet.getLocation()));
                }, () -> Cities.getLogger().warning("Tried to update citizen session server of " + citizen.getIdentifier() + " but their session doesn't exist!"));
    }
    public void onEvent(CitizenSessionSetVanishPacket packet) {
        Citizen citizen = this.actorRepository.getCitizen(packet.getCitizenIdentifier());
        // The session's setVanished broadcasts a vanish packet itself, so handling this packet
        // both updates the flag and relays the change to all servers.
        this.getSession(citizen)
                .ifPresentOrElse(session -> session.setVanished(packet.isVanish()),
                        () -> Cities.getLogger().warning("Tried to update citizen session vanish of " + citizen.getIdentifier() + " but their session doesn't exist!"));
    }

    public void onEvent(SendToLocationPacket packet) {
        Citizen citizen = this.actorRepository.getCitizen(packet.getPlayer());
        // A present session goes through teleportTo, which resolves the location's server and
        // sends it a new send-to-location packet. A missing session is logged at info level, not
        // as a warning.
        citizen.findSession()
                .ifPresentOrElse(session -> session.teleportTo(packet.getLocation()),
                        () -> Cities.getLogger().info("Tried to send citizen " + citizen.getIdentifier() + " to location but their session doesn't exist!"));
    }

    public void onEvent(CitizenSessionChatPacket packet) {
        // Relayed to every server without touching any session state; the synchronize handler
        // below does the same.
        this.serverService.broadcastPacket(packet);
    }

    public void onEvent(CitizenSessionSynchronizePacket packet) {
        this.serverService.broadcastPacket(packet);
    }
}

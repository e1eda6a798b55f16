/*
 * Delivers packets to servers held by the inherited registry and answers citizen join requests. A
 * send uses the packet server's connection found by the target's service name; an unknown server,
 * a missing connection or a failed send is only logged, never thrown. A join request sends the
 * citizen to one plot server, or sends a translated error message when no plot server is
 * registered.
 */
package net.renvetor.cities.cloud.server;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Iterator;
import java.util.logging.Level;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.cities.actor.citizen.messenger.MessageDestination;
import net.renvetor.cities.actor.citizen.session.protocol.CitizenJoinRequestPacket;
import net.renvetor.cities.cluster.Server;
import net.renvetor.cities.cluster.ServerIdentifier;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerServiceImpl;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.future.Futures;
import net.renvetor.cities.location.Location;
import net.renvetor.cities.location.LocationFactory;
import net.renvetor.meybee.api.future.FutureCallback;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;

import org.jetbrains.annotations.NotNull;

@Singleton
public class CloudServerService extends ServerServiceImpl {

    @Inject
    private PacketServer packetServer;
    @Inject
    private ActorRepository actorRepository;
    @Inject
    private PacketFactory packetFactory;
    @Inject
    private LocationFactory locationFactory;

    @Inject
    public CloudServerService(ServerIdentifier identifier) {
        super(identifier);
    }

    /**
     * Guice calls this method after construction, which registers the join-request listener with 0
     * as its last argument; the listener ignores the connection argument.
     */
    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerListener(
                CitizenJoinRequestPacket.class,
                (c, p) -> onEvent(p), 0);
    }

    public void sendPacket(ServerReference serverReference, Packet packet) {
        // Resolution walks the registered servers and takes the first one whose matches method
        // accepts the reference.
        resolve(serverReference).ifPresentOrElse(
                server -> sendPacket(server, packet),
                () -> {
                    Cities.getLogger().warning(
                            "Not sending packet " + packet + " to " + serverReference + " because server isn't registered");
                });
    }

    public void sendPacket(Server server, Packet packet) {
        // Connections are looked up by the cloud service name, so a server with no connection
        // under that name is skipped with a warning.
        packetServer.findConnection(server.getCloudServiceInfo().getName()).ifPresentOrElse(c -> {
            // The send completes asynchronously; only a failure is reported, from inside the
            // callback.
            Futures.addCallback(c.sendPacket(packet), new FutureCallback<Void>() {
                @Override
                public void onSuccess(Void v) {

                }

                @Override
                public void onFailure(@NotNull Throwable throwable) {
                    Cities.getLogger().log(Level.WARNING, "Error sending packet " + packet + " to " + server, throwable);
                }
            });
        }, () -> {
            Cities.getLogger().warning(
                    "Not sending packet " + packet + " to " + server + " because connection wasn't found");
        });
    }

    /**
     * With no types given, every registered server receives the packet, and each send succeeds or
     * fails on its own.
     */
    public void broadcastPacket(Packet packet, ServerType... types) {
        for (Server server : getServers(types)) {
            sendPacket(server, packet);
        }
    }

    public void onEvent(CitizenJoinRequestPacket packet) {
        Citizen citizen = actorRepository.getCitizen(packet.getPlayer());

        // The set comes from Collectors.toSet, so when several plot servers exist this code does
        // not define which one is chosen.
        Iterator<Server> serverIterator = getServers(ServerType.PLOT).iterator();
        if (serverIterator.hasNext()) {
            Server server = serverIterator.next();

            // The target location is built from the chosen server's name reference.
            Location location = locationFactory.create(server.createReference());
            sendPacket(server, packetFactory.createSendToLocation(citizen.getUniqueId(), location));
        } else
            citizen.sendMessage(Message.builder(MessageDestination.OFFLINE_CHAT)
                    .buildTranslatable("join-error"));
    }
}

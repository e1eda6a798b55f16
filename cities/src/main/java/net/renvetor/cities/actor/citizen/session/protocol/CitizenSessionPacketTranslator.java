/*
 * Turns a CitizenSession into wire data and back for every packet that writes or reads that type.
 * A session is written as the citizen UUID, a server reference and the vanish flag. Reading
 * resolves the UUID through the actor repository and the reference through the server service,
 * then builds a fresh session with the factory.
 */
package net.renvetor.cities.actor.citizen.session.protocol;

import com.google.inject.Inject;

import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.cities.actor.citizen.session.CitizenSessionFactory;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerService;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class CitizenSessionPacketTranslator implements PacketObjectTranslator<CitizenSession>
{
    @Inject
    private ActorRepository actorRepository;
    @Inject
    private CitizenSessionFactory sessionFactory;
    @Inject
    private ServerService serverService;

    /**
     * Guice calls this injected method after construction, which is how the translator becomes
     * known to the packet registry.
     */
    @Inject
    public void register(PacketRegistry packetRegistry)
    {
        packetRegistry.registerTranslator(CitizenSession.class, this);
    }

    @Override
    public CitizenSession read(PacketContext context) throws PacketReadWriteException
    {
        // The order citizen UUID, server reference, vanish flag must match write exactly.
        final var citizen = actorRepository.getCitizen(context.readUUID());
        final var serverReference = context.read(ServerReference.class);
        final var vanished = context.readBoolean();

        // A reference that no known server matches aborts the read with a PacketReadWriteException
        // naming the reference.
        final var session = sessionFactory.create(
                citizen,
                serverService.resolve(serverReference)
                        .orElseThrow(() -> new PacketReadWriteException("Server not found: " + serverReference))
        );
        // The decoded flag is applied with setVanishedLocal rather than setVanished.
        session.setVanishedLocal(vanished);
        return session;
    }

    @Override
    public void write(PacketContext context, CitizenSession object) throws PacketReadWriteException
    {
        context.writeUUID(object.getCitizen().getUniqueId());
        context.write(
                object.getServer().createReference(),
                ServerReference.class
        );
        context.writeBoolean(object.isVanished());
    }
}

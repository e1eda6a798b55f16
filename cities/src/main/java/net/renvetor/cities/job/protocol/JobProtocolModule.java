/*
 * Guice module that wires the job packets. It builds JobPacketFactory, which creates each packet
 * class, and eagerly binds every job translator so that each one's @Inject register method runs
 * when the injector creates it and adds it to PacketRegistry. RegistryFiller holds the numeric id
 * table that ties each packet class to its factory method.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.meybee.api.protocol.PacketRegistry;

public class JobProtocolModule extends CitiesModule {

    @Override
    protected void configure() {
        // Each implement call maps a packet type to itself, so the generated JobPacketFactory
        // returns that exact class and calls the constructors marked @AssistedInject.
        install(new FactoryModuleBuilder()
                .implement(CitizenJobClosePacket.class, CitizenJobClosePacket.class)
                .implement(CitizenJobCommitmentCreatedPacket.class, CitizenJobCommitmentCreatedPacket.class)
                .implement(CitizenJobCommitmentCreatePacket.class, CitizenJobCommitmentCreatePacket.class)
                .implement(CitizenJobCreatedPacket.class, CitizenJobCreatedPacket.class)
                .implement(CitizenJobCreatePacket.class, CitizenJobCreatePacket.class)
                .implement(CitizenJobLoadRequestPacket.class, CitizenJobLoadRequestPacket.class)
                .implement(CitizenJobLoadResponsePacket.class, CitizenJobLoadResponsePacket.class)
                .implement(CitizenJobUpdatePacket.class, CitizenJobUpdatePacket.class)
                .implement(CitizenJobWithdrawPacket.class, CitizenJobWithdrawPacket.class)
                .implement(SystemJobStatisticsLoadRequestPacket.class, SystemJobStatisticsLoadRequestPacket.class)
                .implement(SystemJobStatisticsLoadResponsePacket.class, SystemJobStatisticsLoadResponsePacket.class)
                .build(JobPacketFactory.class));

        // Eager singletons are built once, when the injector is created, so the translators have
        // registered themselves before any packet is handled.
        bind(RegistryFiller.class).asEagerSingleton();
        bind(JobPacketTranslator.class).asEagerSingleton();
        bind(CitizenJobCommitmentPacketTranslator.class).asEagerSingleton();
        bind(CitizenJobPacketTranslator.class).asEagerSingleton();
        bind(SystemJobPacketTranslator.class).asEagerSingleton();
        bind(CitizenChestJobPacketTranslator.class).asEagerSingleton();
    }

    public static class RegistryFiller {

        /**
         * Each call pairs a fixed id (55001 to 55011 here) with a packet class and a factory
         * method reference for making instances. The same id must stand for the same class
         * wherever packets are encoded and decoded, so changing or reusing a number breaks the
         * other side.
         */
        public void register(final PacketRegistry packetRegistry, final JobPacketFactory factory) {
            packetRegistry.register(55001, CitizenJobClosePacket.class, factory::createCitizenJobClose);
            packetRegistry.register(55002, CitizenJobCommitmentCreatedPacket.class, factory::createCitizenJobCommitmentCreated);
            packetRegistry.register(55003, CitizenJobCommitmentCreatePacket.class, factory::createCitizenJobCommitmentCreate);
            packetRegistry.register(55004, CitizenJobCreatedPacket.class, factory::createCitizenJobCreated);
            packetRegistry.register(55005, CitizenJobCreatePacket.class, factory::createCitizenJobCreate);
            packetRegistry.register(55006, CitizenJobLoadRequestPacket.class, factory::createCitizenJobLoadRequest);
            packetRegistry.register(55007, CitizenJobLoadResponsePacket.class, factory::createCitizenJobLoadResponse);
            packetRegistry.register(55008, CitizenJobUpdatePacket.class, factory::createCitizenJobUpdate);
            packetRegistry.register(55009, CitizenJobWithdrawPacket.class, factory::createCitizenJobWithdraw);
            packetRegistry.register(55010, SystemJobStatisticsLoadRequestPacket.class, factory::createSystemJobStatisticsLoadRequest);
            packetRegistry.register(55011, SystemJobStatisticsLoadResponsePacket.class, factory::createSystemJobStatisticsLoadResponse);
        }

    }

}

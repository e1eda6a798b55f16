/*
 * Wires the cloud server layer into Guice. The assisted factory builds CloudServerImpl for
 * ServerFactory, servers are identified by the config-driven CloudNet identifier, and the server
 * config and the packet module are installed. CloudServerService is bound as the eager singleton
 * behind ServerService.
 */
package net.renvetor.cities.cloud.server;

import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.CitiesModule;
import net.renvetor.cities.cluster.Server;
import net.renvetor.cities.cluster.ServerConfig;
import net.renvetor.cities.cluster.ServerFactory;
import net.renvetor.cities.cluster.ServerIdentifier;
import net.renvetor.cities.cluster.ServerIdentifierCloudNet;
import net.renvetor.cities.cluster.ServerService;
import net.renvetor.cities.cluster.protocol.PacketModule;

public class ServerModule extends CitiesModule {

    @Override
    protected void configure() {
        install(new FactoryModuleBuilder()
                .implement(Server.class, CloudServerImpl.class)
                .build(ServerFactory.class));

        bind(ServerIdentifier.class).to(ServerIdentifierCloudNet.class);

        bindConfig(ServerConfig.class);
        install(new PacketModule());

        // Eager, so the registry loads services and registers for events at startup rather than on
        // first use.
        bind(ServerService.class).to(CloudServerService.class).asEagerSingleton();
    }
}

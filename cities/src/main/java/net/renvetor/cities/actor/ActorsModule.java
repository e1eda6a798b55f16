/*
 * Binds actor creation and lookup. The assisted factory builds Citizen, Console and ClanActor from
 * their own classes, and ActorRepository resolves to ActorRepositoryImpl.
 */
package net.renvetor.cities.actor;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.clan.ClanActor;

public class ActorsModule extends AbstractModule {
    @Override
    protected void configure() {
        // Each type implements itself, so ActorFactory's parameters must match those classes'
        // assisted constructors, as Console's single String name does.
        install(new FactoryModuleBuilder()
                .implement(Citizen.class, Citizen.class)
                .implement(Console.class, Console.class)
                .implement(ClanActor.class, ClanActor.class)
                .build(ActorFactory.class));

        // One repository for every injection point, so invalidateCache clears the entry for all.
        bind(ActorRepository.class).to(ActorRepositoryImpl.class).in(Singleton.class);
    }
}

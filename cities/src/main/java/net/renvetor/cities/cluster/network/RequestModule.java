/*
 * Binds RequestService to RequestServiceImpl as an eager singleton, so the one instance exists
 * from injector creation.
 */
package net.renvetor.cities.cluster.network;

import com.google.inject.AbstractModule;

public class RequestModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(RequestService.class).to(RequestServiceImpl.class).asEagerSingleton();
    }
}

/*
 * Subscribes objects to the injected EventBus, so callers can register listeners without holding
 * the bus.
 */
package net.renvetor.cities.event;

import com.google.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Registry for Events.
 */
public class EventRegistry {

    @Inject
    private EventBus eventBus;

    public void register(Object object) {
        this.eventBus.register(object);
    }
}

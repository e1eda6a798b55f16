/*
 * Builds the single EventBus and binds it. The bus neither throws nor logs subscriber exceptions
 * but posts them as SubscriberExceptionEvent for EventExceptionHandler.
 */
package net.renvetor.cities.event;

import com.google.inject.AbstractModule;

import org.greenrobot.eventbus.EventBus;

public class EventsModule extends AbstractModule {

    @Override
    protected void configure() {
        // With rethrowing and logging both off, this event is the only way a subscriber failure is
        // reported.
        EventBus eventBus = EventBus.builder()
                .logNoSubscriberMessages(false)
                .throwSubscriberException(false)
                .logSubscriberExceptions(false)
                .sendSubscriberExceptionEvent(true)
                .build();
        bind(EventBus.class).toInstance(eventBus);

        // Already initialize the EventExceptionHandler
        bind(EventExceptionHandler.class).asEagerSingleton();
    }
}

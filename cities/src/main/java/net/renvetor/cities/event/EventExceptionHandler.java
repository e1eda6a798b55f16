/*
 * Turns a subscriber failure on the event bus into a call to ExceptionHandler, passing the failing
 * subscriber and event along as context. When the failing event is an actor event about a Citizen,
 * that citizen is also addressed.
 */
package net.renvetor.cities.event;

import com.google.inject.Inject;

import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.exception.handler.ExceptionHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

/**
 * This class handles exceptions thrown by event subscribers.
 */
@EventListener
public class EventExceptionHandler {

    @Inject
    private ExceptionHandler exceptionHandler;

    /**
     * Guice calls this injected method while building the instance, so the handler subscribes
     * itself to the bus as soon as it exists.
     */
    @Inject
    public void register(EventRegistry eventRegistry) {
        eventRegistry.register(this);
    }

    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        // Events whose class carries IgnoreForExceptions are dropped without any logging or
        // messages.
        if (event.causingEvent.getClass().isAnnotationPresent(IgnoreForExceptions.class)) {
            return;
        }
        EventContext eventContext = new EventContext(event.causingSubscriber, event.causingEvent);
        // Only a Citizen actor gets feedback; events about other actors take the path that only
        // logs.
        if (event.causingEvent instanceof ActorEvent<?> actorEvent && actorEvent.getActor() instanceof Citizen citizen) {
            this.exceptionHandler.handle(citizen, event.throwable, eventContext);
        } else {
            this.exceptionHandler.handle(event.throwable, eventContext);
        }
    }

    /**
     * The record's generated toString shows both parts, and that text is what appears as the
     * logged context.
     */
    private record EventContext(Object eventHandler, Object event) {
    }
}

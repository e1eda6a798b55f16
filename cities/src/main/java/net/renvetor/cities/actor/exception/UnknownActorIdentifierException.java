/*
 * Signals an actor id that could not be resolved, attaching translatable feedback
 * "actor-id-unknown" with the id.
 */
package net.renvetor.cities.actor.exception;

public class UnknownActorIdentifierException extends ActorException {
  public UnknownActorIdentifierException(Object id) {
    super("id: " + id, id);
    provideTranslatableFeedback("actor-id-unknown", id);
  }
}

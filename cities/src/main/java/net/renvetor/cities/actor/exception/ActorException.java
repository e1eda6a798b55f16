/*
 * Abstract base for actor errors that stores the involved actor's identifier as a plain Object, so
 * any id form fits. Each constructor mirrors a CitiesException constructor and also records the
 * id.
 */
package net.renvetor.cities.actor.exception;

import net.renvetor.cities.exception.CitiesException;

public abstract class ActorException extends CitiesException {
  private final Object id;

  public ActorException(Object id) {
    this.id = id;
  }

  public ActorException(String message, Object id) {
    super(message);
    this.id = id;
  }

  public ActorException(String message, Throwable cause, Object id) {
    super(message, cause);
    this.id = id;
  }

  public ActorException(Throwable cause, Object id) {
    super(cause);
    this.id = id;
  }

  public ActorException(String message, Throwable cause,
                        boolean enableSuppression,
                        boolean writableStackTrace, Object id) {
    super(message, cause, enableSuppression, writableStackTrace);
    this.id = id;
  }

  public Object getId() {
    return id;
  }
}

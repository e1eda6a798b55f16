/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol.result;

/** The outcome of a request, named after the HTTP statuses. */
public enum Status {
  OK,
  NOT_FOUND,
  FORBIDDEN,
  CONFLICT,
  GONE,
  PAYMENT_REQUIRED,
  TOO_MANY_REQUESTS,
  INTERNAL_SERVER_ERROR,
  INSUFFICIENT_STORAGE
}

/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope.publisher;

public enum PublisherType {
  DATABASE, CACHE
}

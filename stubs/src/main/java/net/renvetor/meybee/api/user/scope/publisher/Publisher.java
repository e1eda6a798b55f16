/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope.publisher;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.user.scope.UserScope;

import org.jetbrains.annotations.NotNull;

/** Loads and stores a scope's value. */
public interface Publisher<T> {

  @NotNull
  CompletableFuture<Void> publish(UserScope<T> userScope, T value);

  /** Completes with null when this publisher has no value. */
  @NotNull
  CompletableFuture<T> load(@NotNull UserScope<T> userScope);

  @NotNull
  PublisherType getType();
}

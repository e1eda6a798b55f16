/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope.publisher.cache;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

import org.jetbrains.annotations.NotNull;

/**
 * A CACHE publisher. The stand-in keeps no shared cache: load gives null, so the publishers
 * after it (the database) load the value, and publish does nothing. The callers' flags change
 * nothing here.
 */
public class CloudCachePublisher implements Publisher<Object> {

  public CloudCachePublisher(boolean first, boolean second, boolean third) {
  }

  @Override
  @NotNull
  public CompletableFuture<Void> publish(UserScope<Object> userScope, Object value) {
    return CompletableFuture.completedFuture(null);
  }

  @Override
  @NotNull
  public CompletableFuture<Object> load(@NotNull UserScope<Object> userScope) {
    return CompletableFuture.completedFuture(null);
  }

  @Override
  @NotNull
  public PublisherType getType() {
    return PublisherType.CACHE;
  }
}

/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

/**
 * One value slot of a user for a key. The value is loaded once through the key's publishers (the
 * first non-null value wins); loadValue and getValue give the one shared future.
 */
public interface UserScope<V> {

  User getUser();

  /** The value loaded or loading, else starts a load. */
  CompletableFuture<V> loadValue();

  /** The shared future itself (starting a load when there is none). */
  CompletableFuture<V> getValue();

  /** The value, waiting for a load in flight; null when none, failed or not loaded. Never throws. */
  V getValueSyncSilent();

  /** As {@link #getValueSyncSilent()}, waiting at most the given time. */
  V getValueSyncSilent(long timeout, TimeUnit unit);

  boolean hasValueLoaded();

  boolean hasValueLoading();

  /** Sets the value in memory (null included); a load in flight completes with it. */
  void setValue(V value);

  /** Forgets the value, so the next load reloads. */
  void invalidateValue();

  /** Hands the value to the key's publishers of that type, one after the other. */
  CompletableFuture<Void> publish(PublisherType type, V value);
}

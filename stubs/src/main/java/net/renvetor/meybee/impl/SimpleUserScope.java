/*
 * Stand-in: implementation of the Meybee API's UserScope, written from this project's callers.
 * The value is loaded through the platform's publishers, then the key's in the order added; the
 * first non-null value wins, else the value is null. One shared future stands behind loadValue and
 * getValue; a failed load is retried by the next loadValue.
 */
package net.renvetor.meybee.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

class SimpleUserScope<V> implements UserScope<V> {

  private final User user;
  private final UserScopeKey<V> key;
  private final List<Publisher<V>> platformPublishers;
  private CompletableFuture<V> value;

  SimpleUserScope(User user, UserScopeKey<V> key, List<Publisher<V>> platformPublishers) {
    this.user = user;
    this.key = key;
    this.platformPublishers = platformPublishers;
  }

  UserScopeKey<V> getKey() {
    return key;
  }

  @Override
  public User getUser() {
    return user;
  }

  @Override
  public CompletableFuture<V> loadValue() {
    final CompletableFuture<V> created;
    synchronized (this) {
      if (value != null && !value.isCompletedExceptionally()) {
        return value;
      }
      created = value = new CompletableFuture<>();
    }
    load(created, publishers(), 0);
    return created;
  }

  @Override
  public CompletableFuture<V> getValue() {
    return loadValue();
  }

  private void load(CompletableFuture<V> target, List<Publisher<V>> publishers, int index) {
    if (target.isDone()) {
      return;
    }
    if (index >= publishers.size()) {
      target.complete(null);
      return;
    }
    final CompletableFuture<V> step;
    try {
      step = publishers.get(index).load(this);
    } catch (RuntimeException exception) {
      target.completeExceptionally(exception);
      return;
    }
    step.whenComplete((loaded, error) -> {
      if (error != null) {
        target.completeExceptionally(
            error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
      } else if (loaded != null) {
        target.complete(loaded);
      } else {
        load(target, publishers, index + 1);
      }
    });
  }

  @Override
  public V getValueSyncSilent() {
    return getValueSyncSilent(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
  }

  @Override
  public V getValueSyncSilent(long timeout, TimeUnit unit) {
    final CompletableFuture<V> current = current();
    try {
      return current == null ? null : current.get(timeout, unit);
    } catch (InterruptedException exception) {
      Thread.currentThread().interrupt();
      return null;
    } catch (ExecutionException | TimeoutException | RuntimeException exception) {
      return null;
    }
  }

  @Override
  public boolean hasValueLoaded() {
    final CompletableFuture<V> current = current();
    return current != null && current.isDone() && !current.isCompletedExceptionally();
  }

  @Override
  public boolean hasValueLoading() {
    final CompletableFuture<V> current = current();
    return current != null && !current.isDone();
  }

  @Override
  public synchronized void setValue(V newValue) {
    if (value != null && !value.isDone()) {
      value.complete(newValue);
    } else {
      value = CompletableFuture.completedFuture(newValue);
    }
  }

  @Override
  public synchronized void invalidateValue() {
    value = null;
  }

  @Override
  public CompletableFuture<Void> publish(PublisherType type, V published) {
    CompletableFuture<Void> chain = CompletableFuture.completedFuture(null);
    for (Publisher<V> publisher : publishers()) {
      if (publisher.getType() == type) {
        chain = chain.thenCompose(nill -> publisher.publish(this, published));
      }
    }
    return chain;
  }

  private synchronized CompletableFuture<V> current() {
    return value;
  }

  private List<Publisher<V>> publishers() {
    final List<Publisher<V>> publishers = new ArrayList<>(platformPublishers);
    publishers.addAll(key.getPublishers());
    return publishers;
  }
}

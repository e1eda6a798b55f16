/*
 * Stand-in: implementation of the Meybee API's User, written from this project's callers.
 * Equal per unique id.
 */
package net.renvetor.meybee.impl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.meybee.api.user.scope.nick.Nick;

class SimpleUser implements User {

  private final UUID uniqueId;
  private final SimpleUserRepository repository;
  private final Map<String, SimpleUserScope<?>> scopes = new ConcurrentHashMap<>();

  SimpleUser(UUID uniqueId, SimpleUserRepository repository) {
    this.uniqueId = uniqueId;
    this.repository = repository;
  }

  @Override
  public UUID getUniqueId() {
    return uniqueId;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <V> UserScope<V> getUserScope(UserScopeKey<V> key) {
    return (UserScope<V>) scopes.computeIfAbsent(key.getName(),
        name -> new SimpleUserScope<>(this, key, repository.platformPublishers(key)));
  }

  @Override
  public boolean hasUserScope(UserScopeKey<?> key) {
    return scopes.containsKey(key.getName());
  }

  /** The user's name (null when unknown); the stand-in has no nick system. */
  @Override
  public CompletableFuture<Nick> getNickFor(User viewer) {
    return getUserScope(NAME_KEY).loadValue().thenApply(Nick::new);
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof User user && uniqueId.equals(user.getUniqueId());
  }

  @Override
  public int hashCode() {
    return uniqueId.hashCode();
  }
}

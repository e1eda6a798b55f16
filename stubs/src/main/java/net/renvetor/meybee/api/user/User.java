/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.nick.Nick;

/** A player known to the platform; equal per unique id. */
public interface User {

  /** The player's name; the platform's data. */
  UserScopeKey<String> NAME_KEY = UserScopeKey.createKey("name", String.class);
  /** The player's balances; the platform's data. Published values are deltas (Wallet.createUpdate). */
  UserScopeKey<Wallet> WALLET_KEY = UserScopeKey.createKey("wallet", Wallet.class);

  UUID getUniqueId();

  /** The one scope of this user for the key, created on first use. */
  <V> UserScope<V> getUserScope(UserScopeKey<V> key);

  /** Whether the scope for the key was created already. */
  boolean hasUserScope(UserScopeKey<?> key);

  /** How this user is shown to the viewer. */
  CompletableFuture<Nick> getNickFor(User viewer);
}

/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.user.info.OfflineUserData;

/** A cache of users by unique id. */
public interface UserRepository {

  /** The user, created in the cache when unknown. */
  User getUser(UUID uniqueId);

  /** The user, created in the cache when unknown. */
  User getOfflineUser(UUID uniqueId);

  /** The cached user, or null. */
  User tryGetUser(UUID uniqueId);

  boolean isUserRegistered(UUID uniqueId);

  Iterable<User> getTotalUsers();

  /** Name data of the given users, in the given order; users without a name are left out. */
  CompletableFuture<List<OfflineUserData>> getOnlineOrOfflineUserData(PrefixVisibility visibility,
      UUID... uniqueIds);

  enum PrefixVisibility {
    ALL, FOR_ONLINE
  }
}

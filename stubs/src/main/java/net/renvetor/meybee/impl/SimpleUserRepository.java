/*
 * Stand-in: implementation of the Meybee API's UserRepository, written from this project's
 * callers. A UUID -> User cache. Names, wallet balances and play times are the platform's data:
 * this stand-in keeps them itself, in memory, behind the platform publishers of User.NAME_KEY,
 * User.WALLET_KEY and every play time key. They are set through the API: a DATABASE publish of a
 * name stores it, of a Wallet update adds its deltas to the stored balances (which start at 0), of
 * a PlayTime stores its total; a CACHE publish of a Wallet update adds it to the loaded Wallet.
 */
package net.renvetor.meybee.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.renvetor.meybee.api.future.Futures;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.info.OfflineUserData;
import net.renvetor.meybee.api.user.playtime.PlayTime;
import net.renvetor.meybee.api.user.playtime.UserPlayTimeScopeKey;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.publisher.Publisher;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

import org.jetbrains.annotations.NotNull;

public class SimpleUserRepository implements UserRepository {

  private final Map<UUID, User> users = new ConcurrentHashMap<>();
  private final Map<UUID, String> names = new ConcurrentHashMap<>();
  private final Map<UUID, Map<String, Integer>> balances = new ConcurrentHashMap<>();
  private final Map<String, Long> playTimes = new ConcurrentHashMap<>();

  @Override
  public User getUser(UUID uniqueId) {
    return users.computeIfAbsent(uniqueId, id -> new SimpleUser(id, this));
  }

  @Override
  public User getOfflineUser(UUID uniqueId) {
    return getUser(uniqueId);
  }

  @Override
  public User tryGetUser(UUID uniqueId) {
    return users.get(uniqueId);
  }

  @Override
  public boolean isUserRegistered(UUID uniqueId) {
    return users.containsKey(uniqueId);
  }

  @Override
  public Iterable<User> getTotalUsers() {
    return new ArrayList<>(users.values());
  }

  @Override
  public CompletableFuture<List<OfflineUserData>> getOnlineOrOfflineUserData(
      PrefixVisibility visibility, UUID... uniqueIds) {
    final List<CompletableFuture<String>> lookups = new ArrayList<>();
    for (UUID uniqueId : uniqueIds) {
      lookups.add(getOfflineUser(uniqueId).getUserScope(User.NAME_KEY).loadValue());
    }
    return Futures.join(lookups).thenApply(names -> {
      final List<OfflineUserData> data = new ArrayList<>();
      for (int i = 0; i < uniqueIds.length; i++) {
        if (names.get(i) != null) {
          data.add(new OfflineUserData(uniqueIds[i], names.get(i)));
        }
      }
      return data;
    });
  }

  /** The platform's publishers of a key, which run before the key's own. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  <V> List<Publisher<V>> platformPublishers(UserScopeKey<V> key) {
    if (key == User.NAME_KEY) {
      return List.of((Publisher) namePublisher);
    } else if (key == User.WALLET_KEY) {
      return List.of((Publisher) walletPublisher, (Publisher) walletCachePublisher);
    } else if (key instanceof UserPlayTimeScopeKey) {
      return List.of((Publisher) playTimePublisher);
    }
    return List.of();
  }

  private final Publisher<String> namePublisher = new PlatformPublisher<>(PublisherType.DATABASE) {
    @Override
    public @NotNull CompletableFuture<String> load(@NotNull UserScope<String> scope) {
      return CompletableFuture.completedFuture(names.get(scope.getUser().getUniqueId()));
    }

    @Override
    void store(UserScope<String> scope, String name) {
      if (name == null) {
        names.remove(scope.getUser().getUniqueId());
      } else {
        names.put(scope.getUser().getUniqueId(), name);
      }
    }
  };

  private final Publisher<Wallet> walletPublisher = new PlatformPublisher<>(PublisherType.DATABASE) {
    @Override
    public @NotNull CompletableFuture<Wallet> load(@NotNull UserScope<Wallet> scope) {
      final Map<String, Integer> stored = balances.get(scope.getUser().getUniqueId());
      return CompletableFuture.completedFuture(
          new Wallet(stored == null ? Map.of() : new HashMap<>(stored)));
    }

    @Override
    void store(UserScope<Wallet> scope, Wallet update) {
      final Map<String, Integer> stored = balances.computeIfAbsent(scope.getUser().getUniqueId(),
          id -> new ConcurrentHashMap<>());
      update.getBalances().forEach((currency, delta) -> stored.merge(currency, delta, Integer::sum));
    }
  };

  private final Publisher<Wallet> walletCachePublisher = new PlatformPublisher<>(PublisherType.CACHE) {
    @Override
    public @NotNull CompletableFuture<Wallet> load(@NotNull UserScope<Wallet> scope) {
      return CompletableFuture.completedFuture(null);
    }

    @Override
    void store(UserScope<Wallet> scope, Wallet update) {
      synchronized (scope) {
        if (scope.hasValueLoaded()) {
          final Wallet loaded = scope.getValueSyncSilent();
          final Map<String, Integer> merged =
              new HashMap<>(loaded == null ? Map.of() : loaded.getBalances());
          update.getBalances().forEach((currency, delta) -> merged.merge(currency, delta, Integer::sum));
          scope.setValue(new Wallet(merged));
        }
      }
    }
  };

  private final Publisher<PlayTime> playTimePublisher = new PlatformPublisher<>(PublisherType.DATABASE) {
    @Override
    public @NotNull CompletableFuture<PlayTime> load(@NotNull UserScope<PlayTime> scope) {
      return CompletableFuture.completedFuture(
          new PlayTime(playTimes.getOrDefault(playTimeKey(scope), 0L)));
    }

    @Override
    void store(UserScope<PlayTime> scope, PlayTime playTime) {
      playTimes.put(playTimeKey(scope), playTime.getTotalTime());
    }
  };

  private static String playTimeKey(UserScope<PlayTime> scope) {
    return scope.getUser().getUniqueId() + "/" + ((SimpleUserScope<?>) scope).getKey().getName();
  }

  /** A publisher of the platform's in-memory data. */
  private abstract static class PlatformPublisher<T> implements Publisher<T> {

    private final PublisherType type;

    PlatformPublisher(PublisherType type) {
      this.type = type;
    }

    abstract void store(UserScope<T> scope, T value);

    @Override
    public @NotNull CompletableFuture<Void> publish(UserScope<T> scope, T value) {
      store(scope, value);
      return CompletableFuture.completedFuture(null);
    }

    @Override
    public @NotNull PublisherType getType() {
      return type;
    }
  }
}

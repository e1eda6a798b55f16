/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.renvetor.meybee.api.user.scope.publisher.Publisher;

/** Names one value slot per user, with the publishers that load and publish it. */
public class UserScopeKey<V> {

  private final String name;
  private final List<Publisher<V>> publishers = new CopyOnWriteArrayList<>();

  /** The type names the value's class; the stand-in does not use it. */
  protected UserScopeKey(String name, Class<V> type) {
    this.name = name;
  }

  @SafeVarargs
  public static <V> UserScopeKey<V> createKey(String name, Class<V> type,
      Publisher<V>... publishers) {
    final UserScopeKey<V> key = new UserScopeKey<>(name, type);
    key.publishers.addAll(Arrays.asList(publishers));
    return key;
  }

  /** Adds a publisher after those already added. */
  public void addDefaultPublisher(Publisher<V> publisher) {
    publishers.add(publisher);
  }

  /** Used by the implementation. */
  public String getName() {
    return name;
  }

  /** Used by the implementation: the publishers in the order they were added. */
  public List<Publisher<V>> getPublishers() {
    return publishers;
  }
}

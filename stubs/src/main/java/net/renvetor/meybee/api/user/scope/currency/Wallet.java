/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope.currency;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Balances per currency name. As a published value it is a delta per currency. */
public class Wallet {

  private final Map<String, Integer> balances;

  public Wallet(Map<String, Integer> balances) {
    this.balances = Collections.unmodifiableMap(new HashMap<>(balances));
  }

  /** A delta of one currency, to publish. */
  public static Wallet createUpdate(String currency, int delta) {
    return new Wallet(Map.of(currency, delta));
  }

  /** The currency's balance; 0 when the wallet has none. */
  public Currency getCurrency(String name) {
    return new Currency(balances.getOrDefault(name, 0));
  }

  /** Used by the implementation. */
  public Map<String, Integer> getBalances() {
    return balances;
  }
}

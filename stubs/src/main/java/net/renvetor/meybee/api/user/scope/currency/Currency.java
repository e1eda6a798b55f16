/*
 * Stand-in of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.user.scope.currency;

public class Currency {

  private final int value;

  public Currency(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public boolean hasEnough(int amount) {
    return value >= amount;
  }
}

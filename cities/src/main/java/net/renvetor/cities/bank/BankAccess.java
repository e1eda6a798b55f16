/*
 * Lists the kinds of bank permission, each with a default grant value; all three default to false.
 */
package net.renvetor.cities.bank;

public enum BankAccess {
  WITHDRAW(false),
  LOG(false),
  SETTINGS(false);

  private final boolean defaultValue;

  BankAccess(boolean defaultValue) {
    this.defaultValue = defaultValue;
  }

  public boolean getDefaultValue() {
    return defaultValue;
  }
}

/*
 * Shared singleton accessor that allows every bank access, for callers that need no permission
 * checks.
 */
package net.renvetor.cities.bank;

public class UnrestrictedBankAccessor implements BankAccessor {

  public static final UnrestrictedBankAccessor INSTANCE =
      new UnrestrictedBankAccessor();

  private UnrestrictedBankAccessor() {
  }

  @Override
  public boolean test(BankAccess access) {
    return true;
  }
}

/*
 * Decides whether a given kind of bank access is allowed, expressed as a predicate.
 */
package net.renvetor.cities.bank;

import java.util.function.Predicate;

public interface BankAccessor extends Predicate<BankAccess> {
}

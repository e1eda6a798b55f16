/*
 * Holds an owner UUID, a target UUID and a map of per-access flags, and answers access checks
 * through test. The map given to the constructor is stored as is and changed in place by
 * setAccess, so whoever passed it in sees those changes too.
 */
package net.renvetor.cities.bank.link;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Map;
import java.util.UUID;

import net.renvetor.cities.bank.BankAccess;
import net.renvetor.cities.bank.BankAccessor;

/**
 * Represents the link between two arbitrary actors and their
 * transactions over arbitrary currencies and containing an
 * access map.
 */
public final class BankLink implements BankAccessor {

  private final UUID owner;
  private final UUID target;
  private final Map<BankAccess, Boolean> accessMap;

  @AssistedInject
  public BankLink(@Assisted UUID owner,
                  @Assisted UUID target,
                  @Assisted Map<BankAccess, Boolean> accessMap) {
    this.owner = owner;
    this.target = target;
    this.accessMap = accessMap;
  }

  public UUID getOwner() {
    return owner;
  }

  public UUID getTarget() {
    return target;
  }

  @Override
  public boolean test(BankAccess access) {
    // An access with no entry in the map counts as false, so a partly filled map denies everything
    // it leaves out.
    return accessMap.getOrDefault(access, false);
  }

  public void setAccess(BankAccess access, boolean value) {
    // Only the in-memory map changes; BankLinkerDatabase.updateLink is what writes these flags
    // back to the currency_links row.
    accessMap.put(access, value);
  }
}

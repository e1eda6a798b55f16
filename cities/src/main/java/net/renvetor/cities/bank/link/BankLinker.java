package net.renvetor.cities.bank.link;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.citizen.Citizen;

/**
 * A linker creates links between actors and links are added
 * to enable permission-based interaction.
 */
public interface BankLinker {

  CompletableFuture<BankLink> createLink(Citizen owner, Citizen target);

  /**
   * The database implementation filters by owner when owner is non-null and otherwise by target,
   * never by both.
   */
  CompletableFuture<Set<BankLink>> queryLinks(Citizen owner, Citizen target);

  CompletableFuture<Void> disbandLink(BankLink link);

  CompletableFuture<Void> updateLink(BankLink link);
}

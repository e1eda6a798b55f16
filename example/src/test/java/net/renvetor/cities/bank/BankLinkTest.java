/*
 * Exercises the full life of a bank link between two fresh citizens. The link is created with no
 * access, and a duplicate for the same pair is rejected. Two access kinds are granted and written
 * with updateLink, and the link is read back by owner alone and by target alone. It is then
 * disbanded, and both lookups must come back empty.
 */
package net.renvetor.cities.bank;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.bank.link.BankLink;
import net.renvetor.cities.bank.link.BankLinker;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A bank link between two citizens, stored in currency_links. */
class BankLinkTest {

  @Test
  void linkIsCreatedWithoutAccessQueriedFromBothSidesUpdatedAndDisbanded() {
    final Injector node = CitiesGameServer.node();
    final BankLinker linker = node.getInstance(BankLinker.class);
    final ActorRepository actors = node.getInstance(ActorRepository.class);
    final Citizen owner = actors.getCitizen(UUID.randomUUID());
    final Citizen target = actors.getCitizen(UUID.randomUUID());

    // join blocks on the create future, and the new link must start with an empty granted set.
    final BankLink link = join(linker.createLink(owner, target));
    assertEquals(Set.of(), granted(link));
    // A failed second create surfaces from get as ExecutionException; a timeout after 15 seconds
    // would throw TimeoutException instead and fail the assertion.
    assertThrows(ExecutionException.class, () -> linker.createLink(owner, target).get(15, TimeUnit.SECONDS),
        "a second link between the same pair");

    // Both grants are made before the single updateLink, and the queries below rely on that write
    // to see them.
    link.setAccess(BankAccess.WITHDRAW, true);
    link.setAccess(BankAccess.LOG, true);
    join(linker.updateLink(link));

    // A null argument leaves that side open, so this looks up by owner only; single fails unless
    // exactly one link matches.
    final BankLink byOwner = single(join(linker.queryLinks(owner, null)));
    assertEquals(target.getUniqueId(), byOwner.getTarget());
    assertEquals(EnumSet.of(BankAccess.WITHDRAW, BankAccess.LOG), granted(byOwner));
    final BankLink byTarget = single(join(linker.queryLinks(null, target)));
    assertEquals(owner.getUniqueId(), byTarget.getOwner());
    assertEquals(EnumSet.of(BankAccess.WITHDRAW, BankAccess.LOG), granted(byTarget));

    join(linker.disbandLink(link));
    assertTrue(join(linker.queryLinks(owner, null)).isEmpty());
    assertTrue(join(linker.queryLinks(null, target)).isEmpty());
  }

  private static BankLink single(Set<BankLink> links) {
    assertEquals(1, links.size(), "links: " + links);
    return links.iterator().next();
  }

  private static Set<BankAccess> granted(BankLink link) {
    // BankLink serves as a Predicate over BankAccess, so testing every constant yields the granted
    // subset, for example {WITHDRAW, LOG} after the update.
    return EnumSet.allOf(BankAccess.class).stream().filter(link).collect(Collectors.toSet());
  }
}

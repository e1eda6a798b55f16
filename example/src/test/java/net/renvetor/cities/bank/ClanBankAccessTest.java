/*
 * Builds a clan with a leader, an administrator, a moderator and a plain member, and checks what
 * bank access ClanBankAccessor grants each of them. It also checks that a player outside the clan
 * gets no access. The clan is made public so the three others can join. Two of them are then
 * promoted, and the clan is reloaded by id before any access is tested.
 */
package net.renvetor.cities.bank;

import static net.renvetor.example.TestNode.join;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.renvetor.cities.CitiesGameServer;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.ClanRole;

import org.junit.jupiter.api.Test;
import net.renvetor.example.TestNode;

/** A clan's bank access by role, from ClanBankAccessConfig's defaults, for a clan of socials. */
class ClanBankAccessTest {

  @Test
  void eachClanRoleGetsItsConfiguredAccessAndStrangersNone() {
    // The returned injector is unused; the call only has to run before the clan repository is
    // fetched from Meybee.
    CitiesGameServer.node();
    final ClanRepository clans = Meybee.getInstance().getProvider(ClanRepository.class);
    final UUID leader = UUID.randomUUID();
    final UUID administrator = UUID.randomUUID();
    final UUID moderator = UUID.randomUUID();
    final UUID member = UUID.randomUUID();
    final UUID stranger = UUID.randomUUID();
    // The random 8-character suffix keeps the name unique between runs. The tag is characters 4 to
    // 8, that is, the first five characters of the suffix after "bank": "bank1a2b3c4d" gives the
    // tag "1a2b3".
    final String name = "bank" + UUID.randomUUID().toString().substring(0, 8);
    assertEquals(ClanRepository.CreateResult.SUCCESS, join(clans.createClan(leader, name, name.substring(4, 9))));
    final Clan created = join(clans.getClanByName(name)).orElseThrow();
    // The join policy is set before the joins, each of which must report SUCCESS.
    created.setJoinPolicy(Clan.JoinPolicy.PUBLIC);
    for (UUID joining : new UUID[] {administrator, moderator, member}) {
      assertEquals(Clan.Result.SUCCESS, join(created.join(joining)));
    }
    // Roles are changed on the members found in the created clan; the member keeps its default
    // role and the leader keeps its own.
    join(created.findClanMember(administrator).orElseThrow().setRole(ClanRole.ADMINISTRATOR));
    join(created.findClanMember(moderator).orElseThrow().setRole(ClanRole.MODERATOR));
    // The access check runs against the clan as the repository returns it after the role changes,
    // not against the instance that was modified.
    final Clan clan = join(clans.getClan(created.getId())).orElseThrow();

    // Comparing two maps keyed by player makes one failing assertion show every player's expected
    // and actual sets together.
    assertEquals(Map.of(
            leader, EnumSet.allOf(BankAccess.class),
            administrator, EnumSet.of(BankAccess.WITHDRAW, BankAccess.LOG),
            moderator, EnumSet.of(BankAccess.LOG),
            member, EnumSet.noneOf(BankAccess.class),
            stranger, EnumSet.noneOf(BankAccess.class)),
        Map.of(
            leader, granted(clan, leader),
            administrator, granted(clan, administrator),
            moderator, granted(clan, moderator),
            member, granted(clan, member),
            stranger, granted(clan, stranger)));
  }

  private static Set<BankAccess> granted(Clan clan, UUID player) {
    // The accessor is a Predicate over BankAccess bound to one clan and one player, so filtering
    // all constants gives that player's grants.
    final ClanBankAccessor accessor = new ClanBankAccessor(clan, player);
    return EnumSet.allOf(BankAccess.class).stream().filter(accessor).collect(Collectors.toSet());
  }
}

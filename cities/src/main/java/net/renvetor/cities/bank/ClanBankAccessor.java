/*
 * Grants bank access to one person, identified by UUID, according to that person's role in the
 * given clan, using the role table in ClanBankAccessConfig.
 */
package net.renvetor.cities.bank;

import java.util.UUID;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.socials.clan.Clan;

public class ClanBankAccessor implements BankAccessor {

  private final Clan clan;
  private final UUID target;

  public ClanBankAccessor(Clan clan, UUID target) {
    this.clan = clan;
    this.target = target;
  }

  @Override
  public boolean test(BankAccess bankAccess) {
    ClanBankAccessConfig accessConfig =
        Meybee.getInstance().getProvider(ClanBankAccessConfig.class);
    // The config is fetched on every test call, and anyone who is not a member of the clan is
    // denied every access.
    return clan.findClanMember(target)
        .map(clanMember -> accessConfig.hasAccess(
            clanMember.getRole(), bankAccess))
        .orElse(false);
  }
}

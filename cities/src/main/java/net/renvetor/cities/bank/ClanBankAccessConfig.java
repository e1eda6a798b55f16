/*
 * Maps each clan role to the bank permissions it holds, loaded from the clan-bank-access config.
 * The defaults give leaders every permission, administrators log and withdraw, moderators log
 * only, and members none.
 */
package net.renvetor.cities.bank;

import java.util.HashMap;
import java.util.Map;

import net.renvetor.meybee.api.json.Config;
import net.renvetor.meybee.api.json.DefaultConfig;
import net.renvetor.socials.clan.ClanRole;

@Config(filePath = "*/cities/clan-bank-access")
public class ClanBankAccessConfig implements DefaultConfig {
  private Map<ClanRole, BankAccess[]> accessMap;

  @Override
  public void setDefaultValues() {
    accessMap = new HashMap<>();
    accessMap.put(ClanRole.LEADER, BankAccess.values());
    accessMap.put(ClanRole.ADMINISTRATOR,
        new BankAccess[]{BankAccess.LOG, BankAccess.WITHDRAW});
    accessMap.put(ClanRole.MODERATOR, new BankAccess[]{BankAccess.LOG});
    accessMap.put(ClanRole.MEMBER, new BankAccess[]{});
  }

  public boolean hasAccess(ClanRole role, BankAccess access) {
    // Scans the role's array linearly, so MODERATOR asking for WITHDRAW returns false. A role
    // missing from the map makes get return null, and the loop then throws NullPointerException.
    for (BankAccess bankAccess : accessMap.get(role)) {
      if (bankAccess == access) {
        return true;
      }
    }
    return false;
  }
}

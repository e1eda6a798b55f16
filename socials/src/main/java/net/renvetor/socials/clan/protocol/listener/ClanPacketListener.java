/*
 * Base class for clan packet listeners, giving them the clan repository registered with Meybee and
 * helpers that resolve clans from its cached clan list. Subclasses look up the target clan with
 * findClan, mutate it in a thenApply stage, and call invalidateUserClanScope when a player's
 * membership changes. Lookups that find nothing throw IndexOutOfBoundsException instead of
 * returning null.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.future.Futures;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanMember;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.CommonClan;
import net.renvetor.socials.clan.CommonClanRepository;

public abstract class ClanPacketListener<P extends Packet> implements PacketListener<P> {

  protected final CommonClanRepository clanRepository;

  /**
   * The provider registered for ClanRepository must be a CommonClanRepository, or construction
   * fails with ClassCastException. Subclasses that take their own repository still run this.
   */
  public ClanPacketListener() {
    clanRepository = (CommonClanRepository) Meybee.getInstance()
        .getProvider(ClanRepository.class);
  }

  /**
   * Scans the cached clans linearly by id; the 15-second limit is passed to Futures.thenApply
   * together with the mapping.
   */
  protected CompletableFuture<CommonClan> findClan(UUID id) {
    System.out.println("findingClan: " + id);
    return Futures.thenApply(clanRepository.getCachedClans(), clans -> {
      System.out.println("found list: " + clans);
      for (Clan clan : clans) {
        if (clan.getId().equals(id)) {
          System.out.println("we found it!!");
          return (CommonClan) clan;
        }
      }
      System.out.println("nothing found!!!");
      throw new IndexOutOfBoundsException("clan not cached: " + id);
    }, 15, TimeUnit.SECONDS);
  }

  protected CompletableFuture<CommonClan> loadClan(UUID id) {
    return clanRepository.getClan(id)
        .thenApply(optionalClan -> optionalClan.map(clan -> (CommonClan) clan)
            .orElseThrow(IndexOutOfBoundsException::new));
  }

  protected CompletableFuture<CommonClan> findClanOf(UUID player) {
    return clanRepository.getCachedClans().thenApply(clans -> {
      for (Clan clan : clans) {
        for (ClanMember member : clan.getMembers()) {
          if (member.getUniqueId().equals(player)) {
            return (CommonClan) clan;
          }
        }
      }
      throw new IndexOutOfBoundsException();
    });
  }

  /**
   * Unregistered players are skipped. A loading scope has its pending future failed so waiters do
   * not get the old clan, and a loaded scope is set to null. Invalidation then runs in every
   * state.
   */
  protected void invalidateUserClanScope(UUID player) {
    UserRepository userRepository = Meybee.getInstance()
        .getProvider(UserRepository.class);
    if (userRepository.isUserRegistered(player)) {
      User offlineUser = userRepository.getOfflineUser(player);
      UserScope<Clan> clanScope = offlineUser.getUserScope(Clan.SCOPE_KEY);
      if (clanScope.hasValueLoading()) {
        clanScope.getValue().completeExceptionally(
            new IllegalStateException("Member clan status has changed, cache gets invalidated"));
      } else if (clanScope.hasValueLoaded()) {
        clanScope.setValue(null);
      }
      clanScope.invalidateValue();
    }
  }

}

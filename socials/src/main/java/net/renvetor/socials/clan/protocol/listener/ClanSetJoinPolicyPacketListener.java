/*
 * Applies a join-policy change to the cached clan and evicts the repository's per-policy lookups
 * for the old and new policy. It uses the repository given to its constructor rather than the
 * inherited one.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.CommonClanRepository;
import net.renvetor.socials.clan.protocol.ClanSetJoinPolicyPacket;

public class ClanSetJoinPolicyPacketListener extends ClanPacketListener<ClanSetJoinPolicyPacket> {

  private final ClanRepository clanRepository;

  public ClanSetJoinPolicyPacketListener(ClanRepository clanRepository) {
    this.clanRepository = clanRepository;
  }

  @Override
  public CompletableFuture<HandleResult> handle(
      PacketServerConnection packetServerConnection,
      ClanSetJoinPolicyPacket packet) {
    return findClan(packet.getClanId()).thenApply(clan -> {
        Clan.JoinPolicy currentJoinPolicy = clan.getJoinPolicy();
        // An unchanged policy returns early, so no eviction happens.
        if (currentJoinPolicy == packet.getJoinPolicy()) {
          return continueHandling();
        }

        clan.setJoinPolicy_(packet.getJoinPolicy());
        // Eviction only runs for a CommonClanRepository. For example, moving from policy A to B
        // evicts under A and then B, so neither result stays stale.
        if (clanRepository instanceof CommonClanRepository clanRepo) {
          clanRepo.evictClanByJoinPolicy(currentJoinPolicy);
          clanRepo.evictClanByJoinPolicy(packet.getJoinPolicy());
        }
        return continueHandling();
    });
  }

}

/*
 * Reacts to a clan-deletion packet by invalidating only the cached entry for the packet's clan id,
 * leaving every other cached clan untouched. It returns an already completed result, so handling
 * continues to further listeners without waiting.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.CommonClanRepository;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;

public class ClanDeletePacketListener implements PacketListener<ClanDeletePacket> {

  private final CommonClanRepository clanRepository;

  public ClanDeletePacketListener(CommonClanRepository clanRepository) {
    this.clanRepository = clanRepository;
  }

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanDeletePacket packet) {
    clanRepository.invalidateClan(packet.getClanId());
    return instantResult(continueHandling());
  }

}

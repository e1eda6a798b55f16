/*
 * Reacts to a clan-creation packet by dropping every clan cache in the shared repository instead
 * of inserting the new clan, so later lookups load fresh data. It returns an already completed
 * result that lets further listeners keep handling the packet.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.CommonClanRepository;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;

public class ClanCreatePacketListener implements PacketListener<ClanCreatePacket> {

  private final CommonClanRepository clanRepository;

  public ClanCreatePacketListener(CommonClanRepository clanRepository) {
    this.clanRepository = clanRepository;
  }

  @Override
  public CompletableFuture<HandleResult> handle(
      PacketServerConnection packetServerConnection, ClanCreatePacket packet) {
    clanRepository.invalidateAllCaches();
    return instantResult(continueHandling());
  }

}

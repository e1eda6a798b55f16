/*
 * Sets the packet's color on the clan object found in the cache through setColor_. A clan that is
 * not cached stays unchanged, because findClan throws first.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.protocol.ClanSetColorPacket;

public class ClanSetColorPacketListener extends ClanPacketListener<ClanSetColorPacket> {

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanSetColorPacket packet) {
    return findClan(packet.getClanId()).thenApply(clan -> {
      clan.setColor_(packet.getColor());
      return continueHandling();
    });
  }

}

/*
 * Updates the cached clan's name, tag or both from one packet. A null field in the packet leaves
 * that value unchanged, so a packet carrying only a tag keeps the current name.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.protocol.ClanSetNameOrTagPacket;

public class ClanSetNameOrTagPacketListener extends ClanPacketListener<ClanSetNameOrTagPacket> {

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanSetNameOrTagPacket packet) {
    return findClan(packet.getClanId()).thenApply(clan -> {
      if (packet.getName() != null) {
        clan.setName_(packet.getName());
      }
      if (packet.getTag() != null) {
        clan.setTag_(packet.getTag());
      }
      return continueHandling();
    });
  }

}

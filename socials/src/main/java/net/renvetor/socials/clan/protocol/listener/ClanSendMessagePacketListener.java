/*
 * Passes a clan chat message and its sender to the cached clan's onMessageSend. Nothing is
 * delivered for a clan missing from the local cache, since findClan throws before that step.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.protocol.ClanSendMessagePacket;

public class ClanSendMessagePacketListener extends ClanPacketListener<ClanSendMessagePacket> {

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanSendMessagePacket packet) {
    return findClan(packet.getClanId()).thenApply(clan -> {
      clan.onMessageSend(packet.getSender(), packet.getMessage());
      return continueHandling();
    });
  }

}

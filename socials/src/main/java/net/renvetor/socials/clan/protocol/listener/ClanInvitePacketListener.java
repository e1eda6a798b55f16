/*
 * Adds the invitation carried by the packet to the locally cached clan. If the clan is not cached,
 * findClan throws before this step and no invitation is added.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.protocol.ClanInvitePacket;

public class ClanInvitePacketListener extends ClanPacketListener<ClanInvitePacket> {

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanInvitePacket packet) {
    return findClan(packet.getClanId()).thenApply(clan -> {
      clan.addInvitation(packet.getInvitation());
      return continueHandling();
    });
  }

}

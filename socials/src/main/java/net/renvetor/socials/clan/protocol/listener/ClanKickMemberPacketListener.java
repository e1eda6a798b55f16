/*
 * Removes a kicked player from the cached clan and clears that player's clan scope.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.protocol.ClanKickMemberPacket;

public class ClanKickMemberPacketListener extends ClanPacketListener<ClanKickMemberPacket> {

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanKickMemberPacket packet) {
    // The scope is cleared before the clan lookup, so it is reset even when the clan is not cached
    // and the removal never runs.
    invalidateUserClanScope(packet.getMember());
    return findClan(packet.getClanId()).thenApply(clan -> {
      clan.removeMember(packet.getMember());
      return continueHandling();
    });
  }

}

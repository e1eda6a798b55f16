/*
 * Adds a joining player to the cached clan, always with role MEMBER, building the member through
 * the factory with the clan's own id.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.ClanFactory;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.protocol.ClanJoinMemberPacket;

public class ClanJoinMemberPacketListener extends ClanPacketListener<ClanJoinMemberPacket> {

  private final ClanFactory factory;

  public ClanJoinMemberPacketListener(ClanFactory factory) {
    this.factory = factory;
  }

  @Override
  public CompletableFuture<HandleResult> handle(
      PacketServerConnection packetServerConnection, ClanJoinMemberPacket packet) {
    return findClan(packet.getClanId()).thenApply(clan -> {
      clan.addMember(factory.createMember(clan.getId(), packet.getMember(), ClanRole.MEMBER));
      // The member's clan scope is cleared after the add, so the player's next clan lookup reloads
      // and sees the new membership instead of a previously cached value.
      invalidateUserClanScope(packet.getMember());
      return continueHandling();
    });
  }

}

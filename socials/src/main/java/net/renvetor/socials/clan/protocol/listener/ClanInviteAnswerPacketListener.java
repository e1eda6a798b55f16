package net.renvetor.socials.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.clan.ClanFactory;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.protocol.ClanInviteAnswerPacket;

public class ClanInviteAnswerPacketListener extends ClanPacketListener<ClanInviteAnswerPacket> {

  private final ClanFactory factory;

  public ClanInviteAnswerPacketListener(ClanFactory factory) {
    this.factory = factory;
  }

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanInviteAnswerPacket packet) {
    // If the clan is not cached, the future fails and nothing changes.
    return findClan(packet.getClanId()).thenApply(clan -> {
        // The invitation is removed whatever the answer; only ACCEPT then adds the target, always
        // with role MEMBER, and clears their clan scope so their next lookup reloads.
        clan.removeInvitation(packet.getTarget_());
        if (packet.getAnswer() == ClanInvitation.Answer.ACCEPT) {
          clan.addMember(factory.createMember(clan.getId(), packet.getTarget_(), ClanRole.MEMBER));
          invalidateUserClanScope(packet.getTarget_());
        }
        return continueHandling();
    });
  }

}

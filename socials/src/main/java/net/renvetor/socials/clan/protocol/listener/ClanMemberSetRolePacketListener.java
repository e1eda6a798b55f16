/*
 * Applies a role change to one member of the cached clan by mutating the existing member object in
 * place. A member missing from the clan only produces a warning log, and the packet still
 * continues to other listeners.
 */
package net.renvetor.socials.clan.protocol.listener;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.Socials;
import net.renvetor.socials.clan.ClanMember;
import net.renvetor.socials.clan.CommonClanMember;
import net.renvetor.socials.clan.protocol.ClanMemberSetRolePacket;

public class ClanMemberSetRolePacketListener extends ClanPacketListener<ClanMemberSetRolePacket> {

  @Override
  public CompletableFuture<HandleResult> handle(PacketServerConnection packetServerConnection,
      ClanMemberSetRolePacket packet) {
    return findClan(packet.getClanId()).thenApply(clan -> {
      Optional<ClanMember> optionalClanMember = clan.findClanMember(packet.getMember());
      optionalClanMember.ifPresentOrElse(member -> {
        // The cast needs the member found here to be a CommonClanMember; any other ClanMember
        // implementation throws ClassCastException inside this stage.
        CommonClanMember commonClanMember = (CommonClanMember) member;
        commonClanMember.setRole_(packet.getRole());
      }, () -> Socials.getLogger().warning("Handling set role packet for clan: "
          + packet.getClanId() + " for member: " + packet.getMember()));
      return continueHandling();
    });
  }

}

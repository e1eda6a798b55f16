/*
 * Client-side clan whose actions become packets sent through a PacketClient, addressed by the
 * inherited clan id. Actions that expect an answer wait for a reply of the given class, a Result
 * or a ClanLogPage, while setters and chat messages are sent without awaiting one. The member
 * limit and color list are fixed here instead of being read from any reply.
 */
package net.renvetor.socials.clan;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.clan.log.ClanLogPage;
import net.renvetor.socials.clan.protocol.ClanGetLogPacket;
import net.renvetor.socials.clan.protocol.ClanInviteAnswerPacket;
import net.renvetor.socials.clan.protocol.ClanInvitePacket;
import net.renvetor.socials.clan.protocol.ClanJoinMemberPacket;
import net.renvetor.socials.clan.protocol.ClanKickMemberPacket;
import net.renvetor.socials.clan.protocol.ClanSendMessagePacket;
import net.renvetor.socials.clan.protocol.ClanSetColorPacket;
import net.renvetor.socials.clan.protocol.ClanSetJoinPolicyPacket;
import net.renvetor.socials.clan.protocol.ClanSetNameOrTagPacket;

public class ClientClan extends CommonClan {
    private final PacketClient packetClient;

    public ClientClan(final UUID id, final String name, final String tag, final ClanColor color,
                      final JoinPolicy joinPolicy, Set<ClanMember> members, Set<ClanInvitation> invitations,
                      final PacketClient packetClient) {
        super(id, name, tag, color, joinPolicy, members, invitations);
        this.packetClient = packetClient;
    }

    @Override
    public void setName(String name) {
        // The tag slot is sent as null so that only the name is targeted; no field is assigned
        // here, so this object's name is unchanged by the call itself.
        packetClient.sendPacket(new ClanSetNameOrTagPacket(id, name, null));
    }

    @Override
    public void setTag(String tag) {
        // Mirror of setName: the name slot is null and only the tag is sent.
        packetClient.sendPacket(new ClanSetNameOrTagPacket(id, null, tag));
    }

    @Override
    public void setColor(ClanColor color) {
        packetClient.sendPacket(new ClanSetColorPacket(id, color));
    }

    @Override
    public void setJoinPolicy(JoinPolicy joinPolicy) {
        packetClient.sendPacket(new ClanSetJoinPolicyPacket(id, joinPolicy));
    }

    @Override
    public int getMemberLimit() {
        // Fixed at 3 members for every client clan, whatever the clan's data holds.
        return 3;
    }

    @Override
    public ClanColor[] getAvailableColors() {
        // Offers all sixteen colors, permission-bound ones included; no permission is checked
        // here.
        return ClanColor.values();
    }

    @Override
    public CompletableFuture<Result> kick(ClanMember kicker, ClanMember target) {
        // A null kicker is sent as a null id, which the Clan contract uses for kicks made by the
        // plugin; target must not be null.
        return packetClient.sendPacket(new ClanKickMemberPacket(id, kicker == null ? null : kicker.getUniqueId(), target.getUniqueId()), Result.class);
    }

    @Override
    public CompletableFuture<Result> invite(UUID target, UUID invitor) {
        // Stamped with the client's current time; a null invitor makes this a join request, as
        // ClanInvitation.isJoinRequest reports.
        final ClanInvitation invitation = new ClanInvitation(target, System.currentTimeMillis(), invitor);
        return packetClient.sendPacket(new ClanInvitePacket(id, invitation), Result.class);
    }

    @Override
    public CompletableFuture<Result> answerInvitation(ClanInvitation invitation, ClanInvitation.Answer answer) {
        return packetClient.sendPacket(new ClanInviteAnswerPacket(id, invitation.target(), answer), Result.class);
    }

    @Override
    public CompletableFuture<Result> answerAll(ClanInvitation.Answer answer) {
        return null;
    }

    @Override
    public CompletableFuture<Result> join(UUID target) {
        return packetClient.sendPacket(new ClanJoinMemberPacket(id, target), Result.class);
    }

    @Override
    public void sendMessage(ClanMember sender, String message) {
        packetClient.sendPacket(new ClanSendMessagePacket(id, sender.getUniqueId(), message));
    }

    @Override
    public CompletableFuture<ClanLogPage> getLog(int page) {
        return packetClient.sendPacket(new ClanGetLogPacket(id, page), ClanLogPage.class);
    }
}

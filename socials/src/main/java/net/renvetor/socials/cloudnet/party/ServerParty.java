/*
 * Server-side party that applies each membership, invitation and visibility change locally, then
 * broadcasts the matching packet through the shared PacketBroadcaster and records usage events
 * with the Moogle provider. It tracks how long the party has had at most one member, which
 * PartyTimeoutTask reads through shouldTimeout, and it expires invitations by age through
 * testInvitationsTimeout. Joins consult the owning repository so a player cannot be in two
 * parties, and leadership passes to the earliest joiner when the leader leaves.
 */
package net.renvetor.socials.cloudnet.party;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.moogle.Moogle;
import net.renvetor.moogle.objects.socials.SocialsUsage;
import net.renvetor.socials.Socials;
import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.party.CommonParty;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.PartyInvitation;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyRepository;
import net.renvetor.socials.party.PartyRole;
import net.renvetor.socials.party.protocol.PartyAddInvitationPacket;
import net.renvetor.socials.party.protocol.PartyAddMemberPacket;
import net.renvetor.socials.party.protocol.PartyKickPacket;
import net.renvetor.socials.party.protocol.PartyRemoveInvitationPacket;
import net.renvetor.socials.party.protocol.PartyRemoveMemberPacket;
import net.renvetor.socials.party.protocol.PartySendMessagePacket;
import net.renvetor.socials.party.protocol.PartySetVisibilityPacket;
import net.renvetor.socials.party.protocol.PartySwitchServerPacket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServerParty extends CommonParty {
    private final PartyRepository repository;
    private final PacketBroadcaster packetBroadcaster;
    /**
     * Start of the current alone period in milliseconds, or null while the party has two or more
     * members. It is set on construction, cleared by addMember once the size exceeds one, and
     * restarted by removals that leave one or zero members.
     */
    private Long aloneTime;
    /**
     * Makes the public-visibility usage event fire at most once per party; a party created public
     * counts as already public.
     */
    private boolean wasPublicOnce;

    public ServerParty(UUID id, long timeCreated, Visibility visibility, Set<PartyMember> members, Set<PartyInvitation> invitations, PartyRepository repository, PacketBroadcaster packetBroadcaster) {
        super(id, timeCreated, visibility, members, invitations);
        this.repository = repository;
        this.packetBroadcaster = packetBroadcaster;
        this.aloneTime = System.currentTimeMillis();
        this.wasPublicOnce = visibility == Visibility.PUBLIC;
    }

    @Override
    public void setVisibility(@NotNull Visibility visibility) {
        this.setVisibility_(visibility);
        this.packetBroadcaster.broadcast(new PartySetVisibilityPacket(this.id, visibility));

        // Only the first switch to public records usage; later switches back and forth broadcast
        // but record nothing.
        if (!this.wasPublicOnce && visibility == Visibility.PUBLIC) {
            this.wasPublicOnce = true;
            this.feedMoogle(SocialsUsage.Type.PARTY_VISIBILITY_PUBLIC);
        }
    }


    @Override
    public @NotNull CompletableFuture<Result> kick(@Nullable PartyMember issuer, @NotNull PartyMember target) {
        // A null issuer means the target simply leaves: the removal is broadcast with result
        // LEAVE, but no kick packet or kick usage follows.
        if (issuer == null) {
            this.removeMember(target.getUniqueId());
            this.packetBroadcaster.broadcast(new PartyRemoveMemberPacket(this.id, target.getUniqueId()));
            return CompletableFuture.completedFuture(Result.LEAVE);
        }

        if (issuer.getRole() != PartyRole.LEADER) {
            return CompletableFuture.completedFuture(Result.NO_PERMISSION);
        }

        // removeMember already records a leave usage and, if needed, promotes a new leader, so
        // that role packet goes out before the removal and kick packets.
        this.removeMember(target.getUniqueId());
        this.packetBroadcaster.broadcast(new PartyRemoveMemberPacket(this.id, target.getUniqueId()));
        this.packetBroadcaster.broadcast(new PartyKickPacket(this.id, issuer.getUniqueId(), target.getUniqueId()));
        this.feedMoogle(SocialsUsage.Type.PARTY_MEMBER_KICK);
        return CompletableFuture.completedFuture(Result.SUCCESS);
    }

    @Override
    public @NotNull CompletableFuture<Result> invite(@NotNull UUID player, @Nullable UUID invitor) {
        // A pending invitation is checked before membership, so a player who joined a public party
        // while invited still gets ALREADY_INVITED.
        for (PartyInvitation invitation : this.getInvitations()) {
            if (invitation.player().equals(player)) {
                return CompletableFuture.completedFuture(Result.ALREADY_INVITED);
            }
        }


        if (this.findMember(player).isPresent()) {
            return CompletableFuture.completedFuture(Result.ALREADY_IN_PARTY);
        }

        PartyInvitation invitation = new PartyInvitation(player, System.currentTimeMillis(), invitor);
        this.addInvitation(invitation);
        this.packetBroadcaster.broadcast(new PartyAddInvitationPacket(this.id, invitation));
        this.feedMoogle(SocialsUsage.Type.PARTY_MEMBER_INVITE);
        return CompletableFuture.completedFuture(Result.SUCCESS);
    }

    @Override
    public @NotNull CompletableFuture<Result> answerInvitationOrJoin(@NotNull UUID player, @NotNull PartyInvitation.Answer answer) {
        // Membership in any party counts, this one included, so a current member gets
        // ALREADY_IN_OTHER_PARTY here rather than ALREADY_IN_PARTY.
        if (this.repository.findPartyByMember(player).isPresent()) {
            return CompletableFuture.completedFuture(Result.ALREADY_IN_OTHER_PARTY);
        }
        // If public, we don't care about having an invitation
        if (this.getVisibility() == Visibility.PUBLIC) {
            if (answer == PartyInvitation.Answer.DECLINE) {
                Socials.getLogger().info(player + " tried to answer invitation with DECLINE but it's a public party");
                return CompletableFuture.completedFuture(Result.UNKNOWN);
            }
            // On a public party any pending invitation for the player stays in place; only the
            // join is broadcast, by the private addMember.
            this.addMember(player);
            this.feedMoogle(SocialsUsage.Type.PARTY_MEMBER_JOIN);
            return CompletableFuture.completedFuture(Result.SUCCESS);
        }
        PartyInvitation invitation = null;
        for (PartyInvitation allInvitation : this.getInvitations()) {
            if (allInvitation.player().equals(player)) {
                invitation = allInvitation;
                break;
            }
        }
        if (invitation == null) {
            return CompletableFuture.completedFuture(Result.NOT_INVITED);
        }

        // The invitation is consumed and its removal broadcast whether the answer is accept or
        // decline.
        this.removeInvitation(player);
        this.packetBroadcaster.broadcast(new PartyRemoveInvitationPacket(this.id, player));
        if (answer == PartyInvitation.Answer.ACCEPT) {
            this.addMember(player);
            this.feedMoogle(SocialsUsage.Type.PARTY_MEMBER_INVITE_ACCEPT);
        } else {
            this.feedMoogle(SocialsUsage.Type.PARTY_MEMBER_INVITE_DECLINE);
        }
        return CompletableFuture.completedFuture(Result.SUCCESS);
    }

    private void addMember(UUID player) {
        // New joiners start as DEFAULT with the current time as join time, which later decides
        // leader succession. The supplier hands the member this party.
        PartyMember partyMember = new ServerPartyMember(player, System.currentTimeMillis(), PartyRole.DEFAULT,
                () -> this, this.packetBroadcaster);
        this.addMember(partyMember);
        this.packetBroadcaster.broadcast(new PartyAddMemberPacket(this.id, partyMember));
    }

    @Override
    public void sendMemberMessage(PartyMember member, String message) {
        this.sendMemberMessage(member.getUniqueId(), message);
    }

    @Override
    public void switchServer(String serverName) {
        this.packetBroadcaster.broadcast(new PartySwitchServerPacket(this.id, serverName));
    }

    @Override
    public void sendMemberMessage(@NotNull UUID member, @NotNull String message) {
        this.packetBroadcaster.broadcast(new PartySendMessagePacket(this.id, member, message));
    }

    @Override
    public void addMember(@NotNull PartyMember member) {
        super.addMember(member);

        // The alone clock stops only once a second member is present; adding the first member
        // leaves it running.
        if (this.members.size() > 1) {
            this.aloneTime = null;
        }
    }

    @Override
    public void removeMember(@NotNull UUID member) {
        super.removeMember(member);

        // If the leader left, the member with the smallest join time is promoted through setRole,
        // which broadcasts its own role packet. With no members left, nothing is promoted.
        boolean isAnyoneLeader = this.members.stream().anyMatch(partyMember -> partyMember.getRole() == PartyRole.LEADER);
        if (!isAnyoneLeader) {
            members.stream()
                    .min(Comparator.comparingLong(PartyMember::getJoinTime))
                    .ifPresent(partyMember -> partyMember.setRole(PartyRole.LEADER));
        }
        this.feedMoogle(SocialsUsage.Type.PARTY_MEMBER_LEAVE);
        // Leaving one or zero members restarts the alone clock at the current time.
        if (this.members.size() <= 1) {
            aloneTime = System.currentTimeMillis();
        }
    }

    public boolean shouldTimeout(long threshold) {
        // With no clock running, a party with one or zero members starts its clock now and is
        // reported as not timed out, so a timeout needs at least one more check.
        if (aloneTime == null) {
            if (this.getMembers().size() <= 1) {
                aloneTime = System.currentTimeMillis();
            }
            return false;
        }
        // The comparison is strict: with aloneTime 1000 and threshold 30000, the party times out
        // at now 31001 but not at 31000.
        return aloneTime + threshold < System.currentTimeMillis();
    }

    public void testInvitationsTimeout(long threshold) {
        // Iterates over a copy so invitations can be removed from the live set during the loop.
        for (PartyInvitation invitation : List.copyOf(this.getInvitations())) {
            // An invitation sent at 5000 expires from now 35001 with a 30000 threshold.
            if (invitation.time() + threshold < System.currentTimeMillis()) {
                this.removeInvitation(invitation.player());
                this.packetBroadcaster.broadcast(new PartyRemoveInvitationPacket(this.id, invitation.player()));
                Meybee.getLogger().info("Timeout party invitation @ " + id + " for " + invitation.player());
            }
        }
    }

    private void feedMoogle(SocialsUsage.Type type) {
        // Builds a usage record stamped with the current time and hands it to the Moogle provider,
        // which is looked up on each call.
        SocialsUsage usage = new SocialsUsage();
        usage.setTime(new Date());
        usage.setType(type);

        final Moogle moogle = Meybee.getInstance().getProvider(Moogle.class);
        moogle.feed(usage);
    }
}

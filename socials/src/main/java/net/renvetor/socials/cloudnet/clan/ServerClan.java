/*
 * Server-side clan that keeps the in-memory state from CommonClan in step with the ClanDatabase
 * and announces each change through the PacketBroadcaster. Setters change local fields first, then
 * fire a database write, a log entry and a broadcast without waiting for any of them. Membership
 * and invitation operations instead wait for the database future, and only then change local
 * state, broadcast, and map the outcome to a Result. addMember and removeMember also tidy up
 * pending invitations, leadership and each affected user's Clan scope.
 */
package net.renvetor.socials.cloudnet.clan;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.socials.Socials;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanColor;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanMember;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.CommonClan;
import net.renvetor.socials.clan.log.ClanLogEntry;
import net.renvetor.socials.clan.log.ClanLogPage;
import net.renvetor.socials.clan.protocol.ClanInviteAnswerPacket;
import net.renvetor.socials.clan.protocol.ClanInvitePacket;
import net.renvetor.socials.clan.protocol.ClanJoinMemberPacket;
import net.renvetor.socials.clan.protocol.ClanKickMemberPacket;
import net.renvetor.socials.clan.protocol.ClanSendMessagePacket;
import net.renvetor.socials.clan.protocol.ClanSetColorPacket;
import net.renvetor.socials.clan.protocol.ClanSetJoinPolicyPacket;
import net.renvetor.socials.clan.protocol.ClanSetNameOrTagPacket;
import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.settings.SocialSettings;
import net.renvetor.socials.settings.SocialsSettingsProfile;

public class ServerClan extends CommonClan {

    /**
     * This storage is shared with every ServerClanMember the clan creates, so role changes go to
     * the same place.
     */
    private final ClanDatabase database;
    private final PacketBroadcaster packetBroadcaster;

    public ServerClan(UUID id, String name, String tag, ClanColor color, JoinPolicy joinPolicy, Set<ClanMember> members, Set<ClanInvitation> invitations, ClanDatabase database, PacketBroadcaster packetBroadcaster) {
        super(id, name, tag, color, joinPolicy, members, invitations);
        this.database = database;
        this.packetBroadcaster = packetBroadcaster;
    }

    @Override
    public void setName(String name) {
        // The local field must change before updateClanData, because that call writes the row from
        // this clan's current fields. Its future is ignored, so a failed write is not reported.
        setName_(name);
        database.updateClanData(this);
        log(ClanLogEntry.create(ClanLogEntry.Type.SET_NAME, name));
        // A null tag in the packet marks that only the name changed. setTag sends the reverse.
        packetBroadcaster.broadcast(new ClanSetNameOrTagPacket(id, name, null));
    }

    @Override
    public void setTag(String tag) {
        setTag_(tag);
        database.updateClanData(this);
        log(ClanLogEntry.create(ClanLogEntry.Type.SET_TAG, tag));
        packetBroadcaster.broadcast(new ClanSetNameOrTagPacket(id, null, tag));
    }

    @Override
    public void setColor(ClanColor color) {
        setColor_(color);
        database.updateClanData(this);
        log(ClanLogEntry.create(ClanLogEntry.Type.SET_COLOR, color.name()));
        packetBroadcaster.broadcast(new ClanSetColorPacket(id, color));
    }

    @Override
    public void setJoinPolicy(JoinPolicy joinPolicy) {
        setJoinPolicy_(joinPolicy);
        database.updateClanData(this);
        log(ClanLogEntry.create(ClanLogEntry.Type.SET_JOIN_POLICY, joinPolicy.name()));
        packetBroadcaster.broadcast(new ClanSetJoinPolicyPacket(id, joinPolicy));
    }

    @Override
    public int getMemberLimit() {
        // Sets a fixed limit of three members for every server clan.
        return 3;
    }

    @Override
    public ClanColor[] getAvailableColors() {
        return ClanColor.values();
    }

    @Override
    public CompletableFuture<Result> kick(ClanMember kicker, ClanMember target) {
        // A null kicker skips the rank check, and the log entry and packet then carry a null
        // issuer. Otherwise the kicker must outrank the target.
        if (kicker != null && !kicker.isRoleHigher(target.getRole()))
            return CompletableFuture.completedFuture(Result.NO_PERMISSION);
        // The member leaves local state only after the row is deleted. Any failure along this
        // chain is logged and becomes SERVER_ERROR.
        return database.removeMember(id, target.getUniqueId()).thenApply(sqlResult -> {
            removeMember(target.getUniqueId());
            log(ClanLogEntry.create(ClanLogEntry.Type.MEMBER_KICK, target.getUniqueId(), kicker == null ? null : kicker.getUniqueId()));
            packetBroadcaster.broadcast(new ClanKickMemberPacket(id, kicker == null ? null : kicker.getUniqueId(), target.getUniqueId()));
            return Result.SUCCESS;
        }).exceptionally(this::handleException);
    }

    @Override
    public CompletableFuture<Result> invite(UUID target, UUID invitor) {
        // Each target may have only one pending invitation, so a second invite or join request is
        // refused before any lookup.
        if (invitations.stream().anyMatch(invitation -> invitation.target().equals(target)))
            return CompletableFuture.completedFuture(Result.ALREADY_REQUESTED);
        User targetUser = Meybee.getInstance().getProvider(UserRepository.class).getOfflineUser(target);
        return targetUser.getUserScope(SocialsSettingsProfile.SCOPE_KEY).loadValue().thenCompose(profile -> {
            // The target's own social setting decides whether they receive invitations. If they
            // don't, the result is NO_PERMISSION.
            if (profile.getValue(SocialSettings.CLAN_RECEIVE_INVITATIONS)) {
                ClanInvitation invitation = new ClanInvitation(target, System.currentTimeMillis(), invitor);
                return database.addInvitation(id, invitation).thenApply(sqlResult -> {
                    addInvitation(invitation);
                    packetBroadcaster.broadcast(new ClanInvitePacket(id, invitation));
                    return Result.SUCCESS;
                });
            } else return CompletableFuture.completedFuture(Result.NO_PERMISSION);
        }).exceptionally(this::handleException);
    }

    @Override
    public CompletableFuture<Result> answerInvitation(ClanInvitation invitation, ClanInvitation.Answer answer) {
        if (invitations.contains(invitation)) {
            // To accept, the target must still have no clan when the answer arrives, since they
            // may have joined another clan after being invited. A decline needs no such check.
            return (answer == ClanInvitation.Answer.ACCEPT ? testTargetClanNotPresent(invitation.target())
                    : CompletableFuture.completedFuture(Result.SUCCESS)).thenCompose(result -> {
                if (result == Result.SUCCESS) {
                    // The invitation row is deleted first, then the local invitation is removed
                    // and the answer broadcast. Only then, for an accept, is the member row
                    // inserted and the member added. Failures here are not mapped to SERVER_ERROR;
                    // the returned future completes exceptionally instead.
                    return database.removeInvitation(id, invitation.target()).thenCompose(sqlResult -> {
                        removeInvitation(invitation.target());
                        packetBroadcaster.broadcast(new ClanInviteAnswerPacket(id, invitation.target(), answer));
                        if (answer == ClanInvitation.Answer.ACCEPT)
                            return database.addMember(id, invitation.target(), ClanRole.MEMBER).thenApply(integer -> {
                                // The invitation was already removed, so addMember's sweep over
                                // pending invitations finds nothing for this target.
                                addMember(new ServerClanMember(invitation.target(), ClanRole.MEMBER, id, database, packetBroadcaster));
                                return Result.SUCCESS;
                            });
                        else return CompletableFuture.completedFuture(Result.SUCCESS);
                    });
                } else
                    return CompletableFuture.completedFuture(result);
            });
        } else return CompletableFuture.completedFuture(Result.NOT_REQUESTED);
    }

    @Override
    public CompletableFuture<Result> answerAll(ClanInvitation.Answer answer) {
        // The failure comes back inside the future rather than being thrown.
        return CompletableFuture.failedFuture(new UnsupportedOperationException());
    }

    @Override
    public CompletableFuture<Result> join(UUID target) {
        // For example, under REQUEST a successful invite with no invitor is reported as REQUESTED,
        // while ALREADY_REQUESTED or NO_PERMISSION pass through unchanged.
        return switch (getJoinPolicy()) {
            case PRIVATE -> CompletableFuture.completedFuture(Result.JOIN_NOT_ALLOWED);
            case REQUEST -> invite(target, null).thenApply(result -> {
                if (result == Result.SUCCESS) return Result.REQUESTED;
                else return result;
            });
            // PUBLIC joins skip invitations, but they still refuse a user whose Clan scope holds a
            // clan.
            case PUBLIC -> testTargetClanNotPresent(target).thenCompose(result -> {
                if (result == Result.SUCCESS) {
                    return database.addMember(id, target, ClanRole.MEMBER).thenApply(sqlResult -> {
                        addMember(new ServerClanMember(target, ClanRole.MEMBER, id, database, packetBroadcaster));
                        packetBroadcaster.broadcast(new ClanJoinMemberPacket(id, target));
                        return Result.SUCCESS;
                    });
                } else
                    return CompletableFuture.completedFuture(result);
            });
        };
    }

    /**
     * Loads the target's Clan scope value. A null value means no clan and gives SUCCESS; anything
     * else gives ALREADY_IN_OTHER_CLAN.
     */
    private CompletableFuture<Result> testTargetClanNotPresent(UUID target) {
        User user = Meybee.getInstance().getProvider(UserRepository.class).getOfflineUser(target);
        return user.getUserScope(Clan.SCOPE_KEY).loadValue().thenApply(clan -> {
            if (clan == null) return Result.SUCCESS;
            else return Result.ALREADY_IN_OTHER_CLAN;
        });
    }

    @Override
    public void sendMessage(ClanMember sender, String message) {
        // Chat messages are only broadcast; they are neither stored nor logged.
        packetBroadcaster.broadcast(new ClanSendMessagePacket(id, sender.getUniqueId(), message));
    }

    @Override
    public CompletableFuture<ClanLogPage> getLog(int page) {
        return database.queryLog(id, page);
    }

    /**
     * Log writes are fire-and-forget, so the setters and kick never wait on them.
     */
    private void log(ClanLogEntry entry) {
        database.log(id, entry);
    }

    /**
     * It is used with exceptionally, so it receives the failure, possibly wrapped in a
     * CompletionException, logs it and turns it into SERVER_ERROR.
     */
    private Result handleException(Throwable throwable) {
        Socials.getLogger().log(Level.WARNING, "Error at clan " + id, throwable);
        return Result.SERVER_ERROR;
    }

    @Override
    public boolean addMember(ClanMember member) {
        boolean result = super.addMember(member);
        if (result) {
            // Declines each other pending invitation for the new member through answerInvitation,
            // which deletes the invitation's row and broadcasts the answer.
            for (ClanInvitation invitation : getInvitations()) {
                if (invitation.target().equals(member.getUniqueId())) answerInvitation(invitation, ClanInvitation.Answer.DECLINE);
            }
            User user = Meybee.getInstance().getProvider(UserRepository.class).getUser(member.getUniqueId());
            // This happens only when the member was actually added.
            user.getUserScope(Clan.SCOPE_KEY).invalidateValue();
        }
        return result;
    }

    @Override
    public boolean removeMember(UUID uniqueId) {
        boolean result = super.removeMember(uniqueId);
        // If the last leader left and members remain, the first member in iteration order becomes
        // leader. setRole persists that role and broadcasts it.
        if (getMembers(ClanRole.LEADER).isEmpty() && !getMembers().isEmpty()) {
            ClanMember next = getMembers().iterator().next();
            next.setRole(ClanRole.LEADER);
        }
        // Runs even when super.removeMember returned false.
        User user = Meybee.getInstance().getProvider(UserRepository.class).getUser(uniqueId);
        user.getUserScope(Clan.SCOPE_KEY).invalidateValue();
        return result;
    }
}

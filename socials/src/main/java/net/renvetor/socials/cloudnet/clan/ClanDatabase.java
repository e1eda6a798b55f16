/*
 * Declares the asynchronous storage operations for a clan's data, members, invitations and log,
 * each keyed by the clan's UUID. The Integer futures carry a row count.
 */
package net.renvetor.socials.cloudnet.clan;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanInvitation;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.log.ClanLogEntry;
import net.renvetor.socials.clan.log.ClanLogPage;

public interface ClanDatabase {

    CompletableFuture<Integer> updateClanData(Clan clan);

    CompletableFuture<Integer> addMember(UUID clan, UUID member, ClanRole role);

    CompletableFuture<Integer> updateMemberRole(UUID clan, UUID member, ClanRole role);

    CompletableFuture<Integer> removeMember(UUID clan, UUID member);

    CompletableFuture<Integer> addInvitation(UUID clan, ClanInvitation invitation);

    CompletableFuture<Integer> removeInvitation(UUID clan, UUID target);

    /**
     * Returns nothing, so a caller can neither wait for the write nor learn that it failed, unlike
     * every other method here.
     */
    void log(UUID clan, ClanLogEntry entry);

    CompletableFuture<ClanLogPage> queryLog(UUID clan, int page);

}

/*
 * Fetches clans from the server with ClanQueryPacket and turns each returned record into a Clan
 * object, reusing cached instances through getCachedClanOrCreate. Each load method sets a single
 * criterion and passes a holder string naming it, and all of them end in queryClans. Create and
 * delete requests are sent as their own packets and are answered with a result enum.
 */
package net.renvetor.socials.clan;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.clan.protocol.ClanCreatePacket;
import net.renvetor.socials.clan.protocol.ClanDeletePacket;
import net.renvetor.socials.clan.protocol.ClanQueryPacket;
import net.renvetor.socials.clan.protocol.ClanQueryResponsePacket;

public class ClientClanRepository extends CommonClanRepository {
    private final ClanFactory factory;
    private final PacketClient packetClient;

    public ClientClanRepository(ClanFactory factory, PacketClient packetClient) {
        this.factory = factory;
        this.packetClient = packetClient;
    }

    @Override
    public CompletableFuture<CreateResult> createClan(final UUID owner, final String name, final String tag) {
        return packetClient.sendPacket(new ClanCreatePacket(owner, name, tag), CreateResult.class);
    }

    @Override
    public CompletableFuture<Clan.Result> deleteClan(final UUID id) {
        return packetClient.sendPacket(new ClanDeletePacket(id), Clan.Result.class);
    }

    @Override
    public CompletableFuture<Optional<Clan>> loadClanById(final UUID id) {
        // The holder for id abc is "id:abc"; the name, tag, join-policy and invitation lookups
        // follow the same prefix-plus-value pattern.
        return queryClan(id, null, null, null, "id:"+id);
    }

    @Override
    protected CompletableFuture<Optional<Clan>> loadClanByName(final String name) {
        return queryClan(null, null, name, null, "name:"+name);
    }

    @Override
    protected CompletableFuture<Optional<Clan>> loadClanByTag(final String tag) {
        return queryClan(null, null, null, tag, "tag:"+tag);
    }

    @Override
    protected CompletableFuture<List<Clan>> loadClansByPolicy(final Clan.JoinPolicy joinPolicy) {
        return queryClans(null, null, null, null, joinPolicy, false, "joinPolicy:"+joinPolicy);
    }

    @Override
    protected CompletableFuture<List<Clan>> loadTargetInvitations(final UUID player) {
        // Sends the player id with the targetInvitations flag set, which is the only difference
        // from the member lookup used by ClientClanPublisher.
        return queryClans(null,player,null,null,null,true, "targetInvitations:"+player);
    }

    protected CompletableFuture<Optional<Clan>> queryClan(final UUID clanId, final UUID player, final String clanName, final String clanTag, final Object holder) {
        return queryClans(clanId, player, clanName, clanTag, null, false, holder)
                .thenApply(clans -> {
                    // Only the first clan in response order is kept, since queryClans collects
                    // into a list in that order; a null or empty list yields an empty Optional.
                    if(clans == null || clans.isEmpty()) return Optional.empty();
                    else return Optional.of(clans.get(0));
                });
    }

    private CompletableFuture<List<Clan>> queryClans(final UUID clanId, final UUID player, final String clanName, final String clanTag, final Clan.JoinPolicy joinPolicy, final boolean targetInvitations, final Object holder) {
        // joinPolicy and targetInvitations are set only by loadClansByPolicy and
        // loadTargetInvitations; queryClan always sends null and false for them.
        return packetClient.sendPacket(new ClanQueryPacket(clanId, player, clanName, clanTag, joinPolicy, targetInvitations), ClanQueryResponsePacket.class)
                .thenApply(response -> {
                    // For each record, the supplier builds a new Clan through the factory,
                    // rebuilding members with the record's clan id and copying invitations into a
                    // fresh HashSet; getCachedClanOrCreate decides whether a cached clan is
                    // returned instead, keyed by the record id and given this call's holder.
                    return response.getClans().stream()
                            .map(clanData -> getCachedClanOrCreate(clanData.id(), holder, () -> factory.createClan(
                                    clanData.id(),
                                    clanData.name(),
                                    clanData.tag(),
                                    clanData.color(),
                                    clanData.joinPolicy(),
                                    clanData.members()
                                            .stream()
                                            .map(member -> factory.createMember(
                                                    clanData.id(),
                                                    member.uniqueId(),
                                                    member.role()
                                            ))
                                            .collect(Collectors.toSet()),
                                    new HashSet<>(clanData.invitations()))))
                            .collect(Collectors.toList());
                });
    }
}

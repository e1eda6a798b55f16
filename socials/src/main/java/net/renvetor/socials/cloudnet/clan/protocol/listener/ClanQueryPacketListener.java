/*
 * Answers clan queries by choosing one lookup from the fields set on the packet and turning the
 * clans found into a ClanQueryResponsePacket. Every path replies with a list of ClanData,
 * including the ones that find nothing. The two apply overloads convert an Optional or a List of
 * clans, and mapClan builds each entry.
 */
package net.renvetor.socials.cloudnet.clan.protocol.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanRepository;
import net.renvetor.socials.clan.protocol.ClanQueryPacket;
import net.renvetor.socials.clan.protocol.ClanQueryResponsePacket;

public class ClanQueryPacketListener implements PacketListener<ClanQueryPacket> {

    private final ClanRepository repository;

    public ClanQueryPacketListener(ClanRepository repository) {
        this.repository = repository;
    }

    @Override
    public CompletableFuture<HandleResult> handle(
            PacketServerConnection packetServerConnection,
            ClanQueryPacket packet
    ) {
        // Fields are tested in a fixed order: player, clan id, name, tag, join policy. Only the
        // first non-null one is used, so a packet with both a player and a clan id is answered for
        // the player alone.
        if (packet.getPlayer() != null) {
            // With the invitation flag set, the reply lists the clans that invited this player
            // rather than the player's own clan.
            if (packet.isTargetInvitations()) {
                return repository.findClansThatInvitedTarget(packet.getPlayer())
                        .thenApply(this::apply);
            } else {
                // The player's clan comes from the clan scope of their offline Meybee user, so
                // this branch yields at most one clan.
                UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);
                User user = userRepository.getOfflineUser(packet.getPlayer());
                UserScope<Clan> userScope = user.getUserScope(Clan.SCOPE_KEY);
                return userScope.loadValue().thenApply(clan -> {
                    // A player without a clan gets an empty list, not a failure.
                    if (clan == null) return continueHandling(new ClanQueryResponsePacket(Collections.emptyList()));
                    List<ClanQueryResponsePacket.ClanData> clans = Collections.singletonList(mapClan(clan));
                    return continueHandling(new ClanQueryResponsePacket(clans));
                });
            }
        } else if (packet.getClanId() != null) {
            return repository.getClan(packet.getClanId())
                    .thenApply(this::apply);
        } else if (packet.getClanName() != null) {
            return repository.getClanByName(packet.getClanName())
                    .thenApply(this::apply);
        } else if (packet.getClanTag() != null) {
            return repository.getClanByTag(packet.getClanTag())
                    .thenApply(this::apply);
        } else if (packet.getJoinPolicy() != null) {
            return repository.getClans(packet.getJoinPolicy())
                    .thenApply(this::apply);
        } else {
            // With no search field set, the reply is built at once, and stopHandling is used
            // instead of continueHandling.
            return instantResult(stopHandling(new ClanQueryResponsePacket(Collections.emptyList())));
        }
    }

    /**
     * An empty Optional becomes an empty list and a present one a single-entry list.
     * thenApply(this::apply) picks this overload or the List one by the repository future's value
     * type.
     */
    private HandleResult apply(Optional<Clan> optionalClan) {
        ClanQueryResponsePacket responsePacket = new ClanQueryResponsePacket(optionalClan.stream()
                .map(this::mapClan)
                .collect(Collectors.toList())
        );
        return continueHandling(responsePacket);
    }

    private HandleResult apply(List<Clan> clans) {
        ClanQueryResponsePacket responsePacket = new ClanQueryResponsePacket(clans.stream()
                .map(this::mapClan)
                .collect(Collectors.toList())
        );
        return continueHandling(responsePacket);
    }

    /**
     * Members are reduced to unique id and role. Invitations are copied into a new ArrayList, so
     * the packet holds its own list.
     */
    private ClanQueryResponsePacket.ClanData mapClan(Clan clan) {
        return new ClanQueryResponsePacket.ClanData(
                clan.getId(),
                clan.getName(),
                clan.getTag(),
                clan.getColor(),
                clan.getJoinPolicy(),
                clan.getMembers().stream()
                        .map(member -> new ClanQueryResponsePacket.ClanMemberData(member.getUniqueId(), member.getRole()))
                        .collect(Collectors.toList()),
                new ArrayList<>(clan.getInvitations())
        );
    }

}

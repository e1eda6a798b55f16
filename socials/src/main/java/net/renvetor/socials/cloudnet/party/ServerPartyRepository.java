/*
 * Repository on the server that builds ServerParty instances bound to itself and the shared
 * broadcaster, and broadcasts a PartyCreatePacket for each party it adds. Creation and invitation
 * share createParty_, which seats the owner as leader before registering the party, so the create
 * packet already lists the owner.
 */
package net.renvetor.socials.cloudnet.party;

import java.util.Date;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.moogle.Moogle;
import net.renvetor.moogle.objects.socials.SocialsUsage;
import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.party.CommonPartyRepository;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.PartyInvitation;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyRole;
import net.renvetor.socials.party.protocol.PartyCreatePacket;

import org.jetbrains.annotations.NotNull;

public class ServerPartyRepository extends CommonPartyRepository {
    private final PacketBroadcaster packetBroadcaster;

    public ServerPartyRepository(PacketBroadcaster packetBroadcaster) {
        this.packetBroadcaster = packetBroadcaster;
    }


    @Override
    protected Party createParty(UUID id, long timeCreated, Party.Visibility visibility, Set<PartyMember> members, Set<PartyInvitation> invitations) {
        // Override of the base factory; each party made here gets this repository, which it uses
        // for its cross-party membership checks.
        return new ServerParty(id, timeCreated, visibility, members, invitations, this, this.packetBroadcaster);
    }

    @Override
    public @NotNull CompletableFuture<Party.Result> invite(@NotNull UUID player, @NotNull UUID invitor) {
        // An invitor already in a party invites through that party, and its result is returned
        // unchanged.
        Optional<Party> invitorPartyOptional = this.findPartyByMember(invitor);
        if (invitorPartyOptional.isPresent()) {
            Party party = invitorPartyOptional.get();
            return party.invite(player, invitor);
        }

        // Otherwise the invitor gets a new invite-only party as leader, and the inner invite result
        // is returned. No PARTY_CREATE usage is recorded on this path.
        Party party = this.createParty_(invitor, Party.Visibility.INVITE);
        return party.invite(player, invitor);
    }

    @Override
    public @NotNull CompletableFuture<Party.Result> createParty(@NotNull UUID player, @NotNull Party.Visibility visibility) {
        // A player in any party cannot create another; in that case nothing is created or
        // recorded.
        Optional<Party> playerPartyOptional = this.findPartyByMember(player);
        if (playerPartyOptional.isPresent()) {
            return CompletableFuture.completedFuture(Party.Result.ALREADY_IN_OTHER_PARTY);
        }
        this.createParty_(player, visibility);

        // The PARTY_CREATE usage is recorded only on this path, after the party has been
        // registered and broadcast.
        final SocialsUsage usage = new SocialsUsage();
        usage.setTime(new Date());
        usage.setType(SocialsUsage.Type.PARTY_CREATE);
        final Moogle moogle = Meybee.getInstance().getProvider(Moogle.class);
        moogle.feed(usage);

        return CompletableFuture.completedFuture(Party.Result.SUCCESS);
    }

    private Party createParty_(UUID owner, Party.Visibility visibility) {
        ServerParty party = new ServerParty(UUID.randomUUID(), System.currentTimeMillis(), visibility, new HashSet<>(), new HashSet<>(),
                this, this.packetBroadcaster);
        // The owner's join time equals the party's creation time, so the owner sorts first when a
        // successor leader is chosen. With one member, the alone clock keeps running.
        party.addMember(new ServerPartyMember(owner, party.getTimeCreated(), PartyRole.LEADER, () -> party, this.packetBroadcaster));
        this.addParty(party);
        return party;
    }

    @Override
    public void addParty(Party party) {
        super.addParty(party);
        // The base store is updated before the create packet is sent.
        this.packetBroadcaster.broadcast(new PartyCreatePacket(party));
    }
}

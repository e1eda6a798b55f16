/*
 * Party member on the server whose role changes are broadcast and keep leadership consistent. A
 * departing leader first promotes a successor, and a new leader demotes the first other leader it
 * finds, both through setRole calls on the other member.
 */
package net.renvetor.socials.cloudnet.party;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.party.CommonPartyMember;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.PartyMember;
import net.renvetor.socials.party.PartyRole;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;

import org.jetbrains.annotations.NotNull;

public class ServerPartyMember extends CommonPartyMember {
    /**
     * Looks up the owning party on each use; ServerParty and the repository pass a lambda that
     * returns the party the member belongs to.
     */
    private final Supplier<Party> parentSupplier;
    private final PacketBroadcaster packetBroadcaster;

    public ServerPartyMember(UUID uuid, long joinTime, PartyRole role, Supplier<Party> parentSupplier, PacketBroadcaster packetBroadcaster) {
        super(uuid, joinTime, role);
        this.parentSupplier = parentSupplier;
        this.packetBroadcaster = packetBroadcaster;
    }

    @Override
    public @NotNull CompletableFuture<Party.Result> setRole(@NotNull PartyRole role) {
        // This check also ends the recursion between members, since a repeated request for the
        // same role changes nothing.
        if (this.getRole() == role) {
            return CompletableFuture.completedFuture(Party.Result.SET_ROLE_NOT_POSSIBLE);
        }

        Party parent = this.parentSupplier.get();

        // A leader stepping down first hands leadership to the earliest other joiner, unless
        // another member already leads, as when a new leader demotes this one. A lone leader
        // cannot step down.
        if (this.getRole() == PartyRole.LEADER && role != PartyRole.LEADER
                && parent.getMembers(PartyRole.LEADER).stream().allMatch(partyMember -> partyMember.equals(this))) {
            Optional<PartyMember> otherMemberOptional = parent.getMembers().stream()
                    .filter(partyMember -> !partyMember.equals(this))
                    .min(Comparator.comparingLong(PartyMember::getJoinTime));
            if (otherMemberOptional.isEmpty()) {
                return CompletableFuture.completedFuture(Party.Result.SET_ROLE_NOT_POSSIBLE);
            }
            PartyMember newLeader = otherMemberOptional.get();
            // Trace for leader A stepping down to DEFAULT with member B: B.setRole(LEADER) makes B
            // leader and demotes A to MODERATOR. Control then returns here and A is set to
            // DEFAULT, so three role packets are broadcast.
            newLeader.setRole(PartyRole.LEADER);
        }

        this._setRole(role);
        this.packetBroadcaster.broadcast(new PartyMemberSetRolePacket(parent.getUniqueId(), this.uuid, role));

        // Only the first other leader found is demoted, to MODERATOR, through its own setRole.
        if (role == PartyRole.LEADER) {
            for (PartyMember member : parent.getMembers()) {
                if (member.equals(this)) {
                    continue;
                }
                if (member.getRole() == PartyRole.LEADER) {
                    member.setRole(PartyRole.MODERATOR);
                    break;
                }
            }
        }
        return CompletableFuture.completedFuture(Party.Result.SUCCESS);
    }
}

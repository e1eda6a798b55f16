/*
 * A client-side party whose actions are sent to a server as packets instead of being applied
 * locally. Each method wraps the party id and the acting players into a packet and sends it
 * through the shared packet client. kick, invite and answerInvitationOrJoin return a future of the
 * reply, read as a Party.Result. Member messages are sent with no reply type. None of these
 * methods touches the local member or invitation sets.
 */
package net.renvetor.socials.party;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.party.protocol.PartyAnswerInvitationPacket;
import net.renvetor.socials.party.protocol.PartyInvitePacket;
import net.renvetor.socials.party.protocol.PartyKickPacket;
import net.renvetor.socials.party.protocol.PartySendMessagePacket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ClientParty extends CommonParty {

    protected final PacketClient packetClient;

    public ClientParty(final UUID id, final long timeCreated, Visibility visibility, Set<PartyMember> members, Set<PartyInvitation> invitations, PacketClient packetClient) {
        super(id, timeCreated, visibility, members, invitations);
        this.packetClient = packetClient;
    }

    @Override
    @NotNull
    public CompletableFuture<Result> kick(@Nullable PartyMember issuer, @NotNull PartyMember target) {
        // A null issuer is sent as a null id in the packet.
        return packetClient.sendPacket(new PartyKickPacket(id, issuer == null ? null : issuer.getUniqueId(), target.getUniqueId()), Result.class);
    }

    @Override
    @NotNull
    public CompletableFuture<Result> invite(@NotNull UUID player, @Nullable UUID invitor) {
        return packetClient.sendPacket(new PartyInvitePacket(player, invitor, id), Result.class);
    }

    @Override
    @NotNull
    public CompletableFuture<Result> answerInvitationOrJoin(@NotNull UUID player, @NotNull PartyInvitation.Answer answer) {
        return packetClient.sendPacket(new PartyAnswerInvitationPacket(id, player, answer), Result.class);
    }

    @Override
    public void sendMemberMessage(PartyMember member, String message) {
        // No reply type is passed, and the value returned by sendPacket is discarded.
        packetClient.sendPacket(new PartySendMessagePacket(id, member.getUniqueId(), message));
    }
}

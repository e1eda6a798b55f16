package net.renvetor.socials.party;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.party.protocol.PartyMemberSetRolePacket;

import org.jetbrains.annotations.NotNull;

/**
 * Member whose role change is sent as a packet instead of being applied locally.
 */
public class ClientPartyMember extends CommonPartyMember {

    protected final Supplier<Party> partySupplier;
    private final PacketClient packetClient;

    /**
     * @param uuid          the {@link UUID} of the associated player
     * @param joinTime      the time when this member joined the party (in milliseconds)
     * @param partySupplier the supplier which returns the party that this member joined
     * @param role          the {@link PartyRole} of this member
     */
    protected ClientPartyMember(UUID uuid, long joinTime, PartyRole role, Supplier<Party> partySupplier, PacketClient packetClient) {
        super(uuid, joinTime, role);
        this.partySupplier = partySupplier;
        this.packetClient = packetClient;
    }

    @Override
    @NotNull
    public CompletableFuture<Party.Result> setRole(@NotNull PartyRole role) {
        // The party is read from the supplier on each call, so the id is that of the current party
        // at send time. The local role is not changed here; _setRole does that.
        return packetClient.sendPacket(new PartyMemberSetRolePacket(partySupplier.get().getUniqueId(), uuid, role), Party.Result.class);
    }
}

/*
 * Client-side clan member whose role change is sent as a packet, with the local role updated only
 * after the reply arrives.
 */
package net.renvetor.socials.clan;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.clan.protocol.ClanMemberSetRolePacket;

public class ClientClanMember extends CommonClanMember {
    private final UUID clanId;
    private final PacketClient packetClient;

    public ClientClanMember(final UUID uniqueId, final ClanRole role, final UUID clanId, final PacketClient packetClient) {
        super(uniqueId, role);
        this.clanId = clanId;
        this.packetClient = packetClient;
    }

    @Override
    public CompletableFuture<Clan.Result> setRole(ClanRole role) {
        return packetClient.sendPacket(new ClanMemberSetRolePacket(clanId, uniqueId, role), Clan.Result.class)
                .thenApply(res -> {
                    // The local role changes only on SUCCESS; any other result leaves it as it was
                    // and is still passed back to the caller.
                    if(Clan.Result.SUCCESS == res){
                        setRole_(role);
                    }
                    return res;
                });
    }
}

/*
 * Clan member whose role changes go to the database first. Once a change is stored, the member
 * updates its local role and broadcasts a role packet.
 */
package net.renvetor.socials.cloudnet.clan;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.socials.clan.Clan;
import net.renvetor.socials.clan.ClanRole;
import net.renvetor.socials.clan.CommonClanMember;
import net.renvetor.socials.clan.protocol.ClanMemberSetRolePacket;
import net.renvetor.socials.cloudnet.PacketBroadcaster;

public class ServerClanMember extends CommonClanMember {

    private final UUID clanId;
    private final ClanDatabase database;
    private final PacketBroadcaster packetBroadcaster;

    public ServerClanMember(UUID uniqueId, ClanRole role, UUID clanId, ClanDatabase database, PacketBroadcaster packetBroadcaster) {
        super(uniqueId, role);
        this.clanId = clanId;
        this.database = database;
        this.packetBroadcaster = packetBroadcaster;
    }

    @Override
    public CompletableFuture<Clan.Result> setRole(ClanRole role) {
        // If the update fails, the local role stays unchanged and the returned future completes
        // exceptionally. A row count of 0 still counts as SUCCESS.
        return database.updateMemberRole(clanId, uniqueId, role).thenApply(sqlResult -> {
            setRole_(role);
            packetBroadcaster.broadcast(new ClanMemberSetRolePacket(clanId, uniqueId, role));
            return Clan.Result.SUCCESS;
        });
    }

}

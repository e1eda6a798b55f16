/*
 * A friend entry held on the server. When its favorite flag changes, it saves the flag in the
 * friend database and tells the other servers. setFavorite writes storage and then memory, while
 * setFavorite_ serves an incoming FriendSetFavoritePacket and rebroadcasts it after a successful
 * write.
 */
package net.renvetor.socials.cloudnet.friend;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.Socials;
import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.cloudnet.friend.database.FriendDatabase;
import net.renvetor.socials.friend.CommonFriend;
import net.renvetor.socials.friend.FriendUser;
import net.renvetor.socials.friend.protocol.FriendSetFavoritePacket;

public class ServerFriend extends CommonFriend {

    /**
     * Store that setFavorite writes through, passing the owner and this entry.
     */
    private final FriendDatabase database;

    private final PacketBroadcaster packetBroadcaster;

    public ServerFriend(
            UUID owner, UUID uniqueId, boolean favorite,
            FriendDatabase database,
            PacketBroadcaster packetBroadcaster
    ) {
        super(owner, uniqueId, favorite);
        this.database = database;
        this.packetBroadcaster = packetBroadcaster;
    }

    @Override
    public CompletableFuture<FriendUser.Result> setFavorite(boolean favorite) {
        // The in-memory flag follows a successful write. A failed database write is logged and
        // mapped to SERVER_ERROR, so the returned future completes normally even then.
        return database.setFavorite(owner, this, favorite)
                .thenApply(sqlResult -> {
                    setFavorite_(favorite);
                    return FriendUser.Result.SUCCESS;
                })
                .exceptionally(throwable -> {
                    Socials.getLogger().log(Level.WARNING, "Error at friend " + uniqueId + " of " + owner, throwable);
                    return FriendUser.Result.SERVER_ERROR;
                });
    }

    /**
     * The packet is rebroadcast only on SUCCESS. A SERVER_ERROR from a failed write is returned to
     * the caller and nothing is sent, so other servers keep their old flag.
     */
    public CompletableFuture<FriendUser.Result> setFavorite_(PacketServerConnection sender, FriendSetFavoritePacket packet) {
        return setFavorite(packet.isFavorite())
                .thenApply(result -> {
                    if (result == FriendUser.Result.SUCCESS) packetBroadcaster.broadcast(packet);
                    return result;
                });
    }

}

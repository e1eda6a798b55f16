/*
 * Client-side friend whose favorite flag is changed by asking the server: setFavorite sends a
 * FriendSetFavoritePacket with the owner, the friend and the new flag, and waits for a
 * FriendUser.Result.
 */
package net.renvetor.socials.friend;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.socials.friend.protocol.FriendSetFavoritePacket;

public class ClientFriend extends CommonFriend {

    private final PacketClient packetClient;

    public ClientFriend(UUID owner, UUID uniqueId, boolean favorite, PacketClient packetClient) {
        super(owner, uniqueId, favorite);
        this.packetClient = packetClient;
    }

    @Override
    public CompletableFuture<FriendUser.Result> setFavorite(final boolean favorite) {
        return packetClient.sendPacket(new FriendSetFavoritePacket(owner, uniqueId, favorite), FriendUser.Result.class).thenApply(result -> {
            // The local flag changes only on SUCCESS, so any other result keeps the old value.
            if (result == FriendUser.Result.SUCCESS) {
                this.favorite = favorite;
            }
            return result;
        });
    }
}

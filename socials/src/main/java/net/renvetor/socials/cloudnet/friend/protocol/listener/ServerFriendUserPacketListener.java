/*
 * Adapts a per-packet handler into a friend packet listener that works on the server-side
 * ServerFriendUser. handle looks up the packet player's friend user, casts it, runs the consumer
 * and continues with its result. Any failure along that chain is logged and turned into
 * stopHandling with the configured default result.
 */
package net.renvetor.socials.cloudnet.friend.protocol.listener;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.Socials;
import net.renvetor.socials.cloudnet.friend.ServerFriendUser;
import net.renvetor.socials.friend.protocol.FriendPacket;
import net.renvetor.socials.friend.protocol.listener.FriendPacketListener;

public class ServerFriendUserPacketListener<P extends Packet & FriendPacket, R> extends FriendPacketListener<P> {
    private final Consumer<P, R> consumer;
    /**
     * Returned through stopHandling whenever the lookup, the cast or the consumer fails.
     */
    private final R defaultResult;

    public ServerFriendUserPacketListener(Consumer<P, R> consumer, R defaultResult) {
        this.consumer = consumer;
        this.defaultResult = defaultResult;
    }

    @Override
    public CompletableFuture<PacketListener.HandleResult> handle(PacketServerConnection packetServerConnection, P packet) {
        return getFriendUser(packet.getPlayer())
                .thenCompose(
                        friendUser -> consumer.consume((ServerFriendUser) friendUser, packetServerConnection, packet)
                                .thenApply(this::continueHandling)
                )
                .exceptionally(throwable -> {
                    Socials.getLogger().log(Level.WARNING, "Error handling friend packet " + packet.getClass().getSimpleName() + " for " + packet.getPlayer(), throwable);
                    return stopHandling(defaultResult);
                });
    }

    public interface Consumer<P extends Packet & FriendPacket, R> {
        CompletableFuture<R> consume(ServerFriendUser friendUser, PacketServerConnection packetServerConnection, P packet);
    }
}

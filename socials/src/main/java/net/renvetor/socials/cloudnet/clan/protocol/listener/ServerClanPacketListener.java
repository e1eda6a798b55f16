/*
 * Generic listener for packets that act on one existing server clan. It finds the clan named by
 * the packet's id, hands the clan and the packet to a Consumer, and continues with the consumer's
 * result. Any failure along the way is logged and answered with stopHandling and the fixed default
 * result given at construction. Progress is also printed to standard output.
 */
package net.renvetor.socials.cloudnet.clan.protocol.listener;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;
import net.renvetor.socials.Socials;
import net.renvetor.socials.clan.protocol.ClanPacket;
import net.renvetor.socials.clan.protocol.listener.ClanPacketListener;
import net.renvetor.socials.cloudnet.clan.ServerClan;

public class ServerClanPacketListener<P extends Packet & ClanPacket, R> extends ClanPacketListener<P> {

    private final Consumer<P, R> consumer;
    private final R defaultResult;

    public ServerClanPacketListener(Consumer<P, R> consumer, R defaultResult) {
        this.consumer = consumer;
        this.defaultResult = defaultResult;
    }

    @Override
    public CompletableFuture<PacketListener.HandleResult> handle(
            PacketServerConnection packetServerConnection,
            P packet
    ) {
        System.out.println("packet receive: " + packet.getClass().getName());
        System.out.println("packet: " + packet);
        // The exceptionally stage wraps the whole chain. A failed lookup, a clan that is not a
        // ServerClan, or a failed consumer future therefore all end in the default result.
        return findClan(packet.getClanId())
                .thenCompose(clan -> {
                    System.out.println("found clan for packet: " + clan);
                    return consumer.consume((ServerClan) clan, packet).thenApply(this::continueHandling);
                }).exceptionally(throwable -> {
                    System.out.println("found nothing for packet!!");
                    Socials.getLogger().log(Level.WARNING, "Error handling clan packet " + packet.getClass().getSimpleName() + " for " + packet.getClanId(), throwable);
                    return stopHandling(defaultResult);
                });
    }

    /**
     * Does the packet-specific work on the found clan; the value of its future becomes the reply.
     */
    public interface Consumer<P extends Packet & ClanPacket, R> {

        CompletableFuture<R> consume(ServerClan clan, P packet);

    }

}

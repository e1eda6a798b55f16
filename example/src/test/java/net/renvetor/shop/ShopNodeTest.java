/*
 * Checks that a PassExpirePacket sent by a game server client named "Shop-1" reaches the node's
 * "global" packet server with its id intact. The client registers the shop packets before sending.
 * The listener on the node, registered before the send, completes a future that the test waits on
 * for up to 5 seconds.
 */
package net.renvetor.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.shop.common.ShopPacketRegister;
import net.renvetor.shop.common.pass.protocol.PassExpirePacket;

import org.junit.jupiter.api.Test;

class ShopNodeTest {

    @Test
    void nodeReadsThePassExpiryAGameServerSends() throws Exception {
        final var client = TestNode.connect("Shop-1");
        ShopPacketRegister.registerPackets(client.getPacketRegistry());

        final var received = new CompletableFuture<PassExpirePacket>();
        Meybee.getInstance().getProvider(PacketServer.class, "global").getPacketRegistry().registerListener(
                PassExpirePacket.class,
                (SimplePacketListener<PassExpirePacket>) (connection, packet) -> received.complete(packet), 0);

        client.sendPacket(new PassExpirePacket(17));

        assertEquals(17, received.get(5, TimeUnit.SECONDS).getId());
    }
}

/*
 * Checks that a profile session create request sent by a connected game server reaches the node's
 * global packet server with both ids unchanged. A listener on the node side completes a future,
 * and the test waits on that future for up to five seconds.
 */
package net.obvovio.myfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.obvovio.myfarm.profile.session.protocol.ProfileSessionCreateRequestPacket;
import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServer;

import org.junit.jupiter.api.Test;

class MyFarmNodeTest {

	@Test
	void nodeReadsTheSessionCreateRequestAGameServerSends() throws Exception {
		final var client = TestNode.connect("MyFarm-1");
		// The client's registry has to know the packet class under an id before sendPacket can
		// encode it.
		client.getPacketRegistry().register(5839400, ProfileSessionCreateRequestPacket.class);

		final var received = new CompletableFuture<ProfileSessionCreateRequestPacket>();
		Meybee.getInstance().getProvider(PacketServer.class, "global").getPacketRegistry().registerListener(
			ProfileSessionCreateRequestPacket.class,
			(SimplePacketListener<ProfileSessionCreateRequestPacket>) (connection, packet) -> received.complete(packet), 0);

		// At 7,000,000,000 the session id is above Integer.MAX_VALUE (2,147,483,647), so the
		// equality check below also shows it travels as a full long.
		client.sendPacket(new ProfileSessionCreateRequestPacket(41L, 7_000_000_000L));

		final var packet = received.get(5, TimeUnit.SECONDS);
		assertEquals(41L, packet.getProfileId());
		assertEquals(7_000_000_000L, packet.getSessionId());
	}
}

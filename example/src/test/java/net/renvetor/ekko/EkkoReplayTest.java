/*
 * Tests the node's replay start handshake between a game server and a replay server. A game server
 * sends a ReplayStartRequestPacket and gets a request id back. The node hands the request, stamped
 * with that id, to the other connected servers but not the sender. A replay server then
 * acknowledges the id and gets true only for the first acknowledgement of a known request within
 * its 5 second timeout. Each test connects its own pair of servers, with distinct names, that know
 * both packet types.
 */
package net.renvetor.ekko;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.ekko.common.protocol.ReplayStartAcknowledgePacket;
import net.renvetor.ekko.common.protocol.ReplayStartRequestPacket;
import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;

import org.junit.jupiter.api.Test;

class EkkoReplayTest {

	/** A server connected to the node that knows the replay packets. */
	private static PacketClient server(String name) {
		final PacketClient client = TestNode.connect(name);
		// Both replay packet types get a numeric id in this client's registry so it can encode and
		// decode them.
		client.getPacketRegistry().register(909001, ReplayStartRequestPacket.class);
		client.getPacketRegistry().register(909002, ReplayStartAcknowledgePacket.class);
		return client;
	}

	private static CompletableFuture<ReplayStartRequestPacket> handedOn(PacketClient client) {
		// Completed by the first request received; later complete calls on a finished future have
		// no effect.
		final var received = new CompletableFuture<ReplayStartRequestPacket>();
		client.getPacketRegistry().registerListener(ReplayStartRequestPacket.class,
			(SimplePacketListener<ReplayStartRequestPacket>) (connection, packet) -> received.complete(packet), 0);
		return received;
	}

	private static UUID request(PacketClient game) throws Exception {
		// The node answers the request with its request id; the wait is capped at 5 seconds.
		return game.sendPacket(new ReplayStartRequestPacket("bw-1", List.of(UUID.randomUUID())), UUID.class).get(5, TimeUnit.SECONDS);
	}

	private static boolean acknowledge(PacketClient replay, UUID requestId) throws Exception {
		// The node answers an acknowledgement with true or false.
		return replay.sendPacket(new ReplayStartAcknowledgePacket(requestId), Boolean.class).get(5, TimeUnit.SECONDS);
	}

	@Test
	void aRequestReachesTheOtherServersWithItsRequestId() throws Exception {
		final var game = server("Game-1");
		final var replay = server("Replay-1");
		final var atGame = handedOn(game);
		final var atReplay = handedOn(replay);
		final var players = List.of(UUID.randomUUID(), UUID.randomUUID());

		final UUID requestId = game.sendPacket(new ReplayStartRequestPacket("bw-7", players), UUID.class).get(5, TimeUnit.SECONDS);

		assertNotNull(requestId);
		final var packet = atReplay.get(5, TimeUnit.SECONDS);
		// The copy handed on carries the id the sender got back, along with the unchanged game id
		// and player list.
		assertEquals(requestId, packet.getRequestId());
		assertEquals("bw-7", packet.getId());
		assertEquals(players, packet.getPlayers());
		// The absence of a packet can only be checked after a delay, so the test waits 300 ms
		// first.
		Thread.sleep(300);
		assertFalse(atGame.isDone(), "the sender does not get its own request back");
	}

	@Test
	void theFirstAcknowledgementGetsTrue() throws Exception {
		final var game = server("Game-2");
		final var replay = server("Replay-2");

		assertTrue(acknowledge(replay, request(game)));
	}

	@Test
	void aSecondAnUnknownAndALateAcknowledgementGetFalse() throws Exception {
		final var game = server("Game-3");
		final var replay = server("Replay-3");

		final UUID acknowledged = request(game);
		// The first result is not checked here; theFirstAcknowledgementGetsTrue covers it.
		acknowledge(replay, acknowledged);
		assertFalse(acknowledge(replay, acknowledged), "second");

		// A random id that no request ever received.
		assertFalse(acknowledge(replay, UUID.randomUUID()), "unknown");

		final UUID late = request(game);
		// Just past the request's 5 second timeout.
		Thread.sleep(5_100);
		// Sent after the wait, so the request has already timed out.
		assertFalse(acknowledge(replay, late), "late");
	}
}

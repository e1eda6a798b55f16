/*
 * Registers the request to get a fresh id, forwards a copy with that id to the other connections
 * and replies to the sender with the id; the forwards are not awaited, so the reply does not
 * depend on them.
 */
package net.renvetor.ekko.cloudnet.request;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import net.renvetor.ekko.common.protocol.ReplayStartRequestPacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * Creates the request, hands it on with its request id to every other connected server, and
 * answers the sender with the request id.
 */
public class ReplayStartRequestPacketListener implements PacketListener<ReplayStartRequestPacket> {

	private final PacketServer server;
	private final ReplayRequestService requestService;

	public ReplayStartRequestPacketListener(PacketServer server, ReplayRequestService requestService) {
		this.server = server;
		this.requestService = requestService;
	}

	@Override
	public CompletableFuture<HandleResult> handle(PacketServerConnection connection, ReplayStartRequestPacket packet) {
		final var requestId = requestService.createRequest(packet.getId(), packet.getPlayers());
		// Rebuilt so the forwarded copy carries the new id; the game id and player list are reused
		// as is.
		final var request = new ReplayStartRequestPacket(packet.getId(), packet.getPlayers(), requestId);

		for (final var other : server.getConnections().values()) {
			// The sender is matched by name, so any connection sharing its name is skipped too.
			if (other.getName().equals(connection.getName())) {
				continue;
			}
			// A failed send is only logged and does not stop the loop or the reply.
			other.sendPacket(request).exceptionally(throwable -> {
				Meybee.getLogger().log(Level.WARNING, "Couldn't hand replay request " + requestId + " to " + other.getName(), throwable);
				return null;
			});
		}

		return instantResult(stopHandling(requestId));
	}

}

/*
 * Passes the packet's request id to the request service and sends back the boolean it returns as
 * this packet's reply, wrapped in a future that is already complete.
 */
package net.renvetor.ekko.cloudnet.request;

import java.util.concurrent.CompletableFuture;

import net.renvetor.ekko.common.protocol.ReplayStartAcknowledgePacket;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServerConnection;

/**
 * Answers true to the first acknowledgement of a request within its timeout, false otherwise.
 */
public class ReplayStartAcknowledgePacketListener implements PacketListener<ReplayStartAcknowledgePacket> {

	private final ReplayRequestService requestService;

	public ReplayStartAcknowledgePacketListener(ReplayRequestService requestService) {
		this.requestService = requestService;
	}

	@Override
	public CompletableFuture<HandleResult> handle(PacketServerConnection connection, ReplayStartAcknowledgePacket packet) {
		// The service call runs on the handling thread, before the future is returned.
		return instantResult(stopHandling(requestService.acknowledgeRequest(packet.getRequestId())));
	}

}

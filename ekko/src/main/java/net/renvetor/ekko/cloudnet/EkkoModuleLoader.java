/*
 * Binds the replay start request and acknowledgement packets into the "global" packet server. Both
 * packet types are registered under fixed ids, then each gets a listener at priority 0, and the
 * two listeners share one request service.
 */
package net.renvetor.ekko.cloudnet;

import net.renvetor.ekko.cloudnet.request.ReplayRequestService;
import net.renvetor.ekko.cloudnet.request.ReplayRequestServiceImpl;
import net.renvetor.ekko.cloudnet.request.ReplayStartAcknowledgePacketListener;
import net.renvetor.ekko.cloudnet.request.ReplayStartRequestPacketListener;
import net.renvetor.ekko.common.protocol.ReplayStartAcknowledgePacket;
import net.renvetor.ekko.common.protocol.ReplayStartRequestPacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;

public class EkkoModuleLoader {

	public static void init() {
		Meybee.getLogger().info("Binding ekko with meybee");

		final var server = Meybee.getInstance().getProvider(PacketServer.class, "global");
		final PacketRegistry registry = server.getPacketRegistry();
		registry.register(909001, ReplayStartRequestPacket.class);
		registry.register(909002, ReplayStartAcknowledgePacket.class);

		// A single instance is shared by both listeners. Each construction schedules its own
		// once-per-second expiry sweep, so calling init again adds a second service and sweep.
		final ReplayRequestService requestService = new ReplayRequestServiceImpl();
		registry.registerListener(ReplayStartRequestPacket.class, new ReplayStartRequestPacketListener(server, requestService), 0);
		registry.registerListener(ReplayStartAcknowledgePacket.class, new ReplayStartAcknowledgePacketListener(requestService), 0);
	}

}

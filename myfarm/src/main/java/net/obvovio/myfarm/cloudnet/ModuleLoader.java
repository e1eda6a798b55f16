/*
 * Looks up the packet server provider named "global" and registers the profile session creation
 * request class under a fixed numeric id in that server's packet registry. It does nothing else
 * and keeps no state.
 */
package net.obvovio.myfarm.cloudnet;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.obvovio.myfarm.profile.session.protocol.ProfileSessionCreateRequestPacket;

public class ModuleLoader {

	public static void init() {
		PacketServer packetServer = Meybee.getInstance().getProvider(PacketServer.class, "global");
		PacketRegistry packetRegistry = packetServer.getPacketRegistry();
		packetRegistry.register(5839400, ProfileSessionCreateRequestPacket.class);
	}

}

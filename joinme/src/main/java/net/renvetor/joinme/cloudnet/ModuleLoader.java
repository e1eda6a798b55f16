/*
 * Wires the joinme module into the cloud node. It preloads configs for this package, registers the
 * packet ids on the global packet server, attaches listeners for create and join requests, and
 * subscribes to service-stop events. All three listeners share one RequestProcess instance.
 */
package net.renvetor.joinme.cloudnet;

import de.dytanic.cloudnet.driver.CloudNetDriver;

import net.renvetor.joinme.api.JoinMeHelper;
import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.RequestJoinPacket;
import net.renvetor.joinme.cloudnet.process.RequestProcess;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.json.GsonProvider;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.server.PacketServer;

public class ModuleLoader {

  public void init() {
    Meybee.getInstance().getProvider(GsonProvider.class).preLoadConfigs(this.getClass(),
        "net.renvetor.joinme.cloudnet");

    RequestProcess requestProcess = new RequestProcess();

    PacketServer server = Meybee.getInstance().getProvider(PacketServer.class, "global");
    PacketRegistry registry = server.getPacketRegistry();
    JoinMeHelper.registerPackets(registry);

    // Both listeners use priority 0, and each ends handling of its packet through stopHandling.
    registry.registerListener(RequestCreatePacket.class, new RequestCreatePacketListener(requestProcess), 0);
    registry.registerListener(RequestJoinPacket.class, new RequestJoinPacketListener(requestProcess), 0);

    CloudNetDriver.getInstance().getEventManager().registerListener(new ServiceStopListener(requestProcess));
  }
}

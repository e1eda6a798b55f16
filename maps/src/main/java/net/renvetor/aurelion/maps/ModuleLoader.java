/*
 * Registers SetMapRequesterPacket with the global packet server under the id MapRepository uses on
 * the client, so both sides agree on its type.
 */
package net.renvetor.aurelion.maps;

import net.renvetor.aurelion.maps.protocol.SetMapRequesterPacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.server.PacketServer;

public class ModuleLoader {

    public void init() {
        PacketServer server = Meybee.getInstance().getProvider(PacketServer.class, "global");
        server.getPacketRegistry().register(29691330, SetMapRequesterPacket.class);
    }

}

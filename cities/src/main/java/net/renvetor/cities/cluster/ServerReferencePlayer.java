/*
 * Reference that targets whichever server a player is on, encoded as just the player's UUID; it
 * has no real server type and reports UNKNOWN.
 */
package net.renvetor.cities.cluster;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.PacketContext;

public class ServerReferencePlayer implements ServerReference {

    private final UUID player;

    public ServerReferencePlayer(UUID player) {
        this.player = player;
    }

    public ServerReferencePlayer(PacketContext context) {
        this.player = context.readUUID();
    }

    public UUID getPlayer() {
        return player;
    }

    @Override
    public String getName() {
        // Display name only; CloudServerImpl matches this reference by UUID, not by this string.
        return "ToPlayer:" + player.toString();
    }

    @Override
    public ServerType getType() {
        return ServerType.UNKNOWN;
    }

    @Override
    public void write(PacketContext context) {
        context.writeUUID(player);
    }
}

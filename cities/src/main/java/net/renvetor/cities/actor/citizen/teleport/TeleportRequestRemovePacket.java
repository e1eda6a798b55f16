/*
 * Packet carrying only a teleport request's UUID, written and read as a single UUID field, so the
 * other side can refer to an existing request by id alone.
 */
package net.renvetor.cities.actor.citizen.teleport;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class TeleportRequestRemovePacket extends Packet {

  private UUID requestId;

  @Override
  public void write(PacketContext ctx) throws PacketReadWriteException {
    ctx.writeUUID(requestId);
  }

  @Override
  public void read(PacketContext ctx) throws PacketReadWriteException {
    requestId = ctx.readUUID();
  }

  public TeleportRequestRemovePacket(UUID requestId) {
    this.requestId = requestId;
  }

  /**
   * Leaves the id null until read is called on an incoming packet.
   */
  public TeleportRequestRemovePacket() {
  }

  public UUID getRequestId() {
    return requestId;
  }
}

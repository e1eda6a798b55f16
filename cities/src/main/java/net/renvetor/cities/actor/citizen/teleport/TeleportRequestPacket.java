/*
 * Carries a single TeleportRequest as a packet, handing its encoding and decoding to the context's
 * handling of the TeleportRequest type, which TeleportRequestPacketTranslator registers.
 */
package net.renvetor.cities.actor.citizen.teleport;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class TeleportRequestPacket extends Packet {

  private TeleportRequest request;

  @Override
  public void write(PacketContext ctx) throws PacketReadWriteException {
    ctx.write(request, TeleportRequest.class);
  }

  @Override
  public void read(PacketContext ctx) throws PacketReadWriteException {
    request = ctx.read(TeleportRequest.class);
  }

  public TeleportRequestPacket(TeleportRequest request) {
    this.request = request;
  }

  /**
   * Leaves the request null until read fills it in on an incoming packet.
   */
  public TeleportRequestPacket() {
  }

  public TeleportRequest getRequest() {
    return request;
  }
}
